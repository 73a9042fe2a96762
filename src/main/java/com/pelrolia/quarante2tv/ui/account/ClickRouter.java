/*
 * Dispatches a click by kind to the matching target. Kind 0 dismisses an AccountDialog, 1 runs a
 * Runnable, 2 goes back on a StatsActivity, and any other value goes back on a
 * SubscriptionsActivity.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.View;

/**
 * Click listener shared by the account screens; {@code kind} selects the action
 * (dismiss dialog, run action, or go back from the stats/subscriptions screen).
 */
public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(View view) {
        // target is cast according to kind, so pairing a kind with another type of target fails
        // with ClassCastException on click.
        switch (this.kind) {
            case 0:
                ((AccountDialog) this.target).dialog.dismiss();
                return;
            case 1:
                ((Runnable) this.target).run();
                return;
            case 2:
                {
                    StatsActivity activity = (StatsActivity) this.target;
                    int i = StatsActivity.baseId;
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            default:
                {
                    SubscriptionsActivity activity2 = (SubscriptionsActivity) this.target;
                    int i2 = SubscriptionsActivity.baseId;
                    activity2.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
        }
    }
}
