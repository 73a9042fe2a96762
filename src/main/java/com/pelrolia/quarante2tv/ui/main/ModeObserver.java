/*
 * Lets one Observer class serve four LiveData streams. kind selects the cast applied to both
 * target and the new value, so the pair given to the constructor must match that branch, or
 * onChanged throws ClassCastException.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.search.SearchFilterSheet;

import java.util.List;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shared observer; {@link #kind} picks what a new value does: the connectivity
 * banner, the search filter list, a one-shot snackbar message or a section label.
 */
public final class ModeObserver implements Observer {

    public final Object target;
    public final int kind;

    public ModeObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ConnectivityController.onConnectivityChanged((ConnectivityController) this.target, (Boolean) obj);
                return;
            case 1:
                SearchFilterSheet.setTeams((SearchFilterSheet) this.target, (List) obj);
                return;
            case 2:
                // A null wrapper or a null taken content shows nothing. Otherwise the message
                // appears once as a short snackbar, since -1 is Snackbar.LENGTH_SHORT.
                com.pelrolia.quarante2tv.ui.common.ConsumableContent consumable = (com.pelrolia.quarante2tv.ui.common.ConsumableContent) obj;
                if (consumable != null) {
                    String message = (String) consumable.takeContent();
                    if (message != null) {
                        Snackbar.make((View) target, message, -1).show();
                    }
                }
                return;
            // Any kind other than 0, 1 or 2 treats target as a TextView. Only an explicit FALSE
            // picks the more-videos label, so true and null both show the similar label.
            default:
                TextView label = (TextView) target;
                label.setText(Boolean.FALSE.equals((Boolean) obj) ? R.string.details_more_videos : R.string.details_similar);
                return;
        }
    }
}
