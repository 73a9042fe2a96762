/*
 * Routes LiveData values to the alerts fragment by kind. Kind 0 is the alert list, 1 the load
 * status and 4 a highlight request. Kinds 2 and 3 only trigger an adapter state recompute, and
 * every other kind is treated as a connectivity Boolean.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import androidx.lifecycle.Observer;

import com.pelrolia.quarante2tv.model.Post;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;

/** Observateur du fil d'alertes — un seul type, aiguillé selon {@code kind}. */
public final class AlertsObserver implements Observer {
    public final int kind;
    public final AlertsFragment fragment;

    public AlertsObserver(AlertsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        // The casts are unchecked, so each kind must observe data of the matching type or a
        // ClassCastException follows. The position of the default label does not change matching,
        // so 2 and 3 still reach their own case.
        switch (kind) {
            case 0: AlertsFragment.onAlertsChanged(fragment, (List<Post>) value);
                break;
            case 1: AlertsFragment.onStatusChanged(fragment, (AlertLoadState) value);
                break;
            case 4: AlertsFragment.onHighlightRequested(fragment, (ConsumableContent) value);
                break;
            default: AlertsFragment.onConnectivityChanged(fragment, (java.lang.Boolean) value);
                break;
            // Recalcul de l'état de l'adaptateur : la valeur reçue est volontairement ignorée.
            case 2:
            case 3:
                fragment.updateAdapterState();
                break;
        }
    }
}
