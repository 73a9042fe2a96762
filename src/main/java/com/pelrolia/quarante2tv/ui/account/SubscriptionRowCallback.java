/*
 * Completes the unfollow of one row in SubscriptionsActivity, either removing the row or restoring
 * its button and showing the error.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.View;
import android.widget.LinearLayout;

import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionResultListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Result handler for a single row unfollow: removes the row and refreshes section/empty visibility,
 * or re-enables the button and shows the error message.
 */
public final class SubscriptionRowCallback implements SubscriptionResultListener {

    final SubscriptionsActivity activity;
    final LinearLayout list;
    final View row;
    final boolean category;
    final MaterialButton unfollow;

    public SubscriptionRowCallback(SubscriptionsActivity activity,
            LinearLayout list,
            View row,
            boolean category,
            MaterialButton unfollow) {
        this.activity = activity;
        this.list = list;
        this.row = row;
        this.category = category;
        this.unfollow = unfollow;
    }

    @Override
    public final void onSuccess() {
        // When the last row goes, the list and its section label are hidden, with category
        // choosing the categories label and otherwise the team label. For example, removing the
        // only team row hides the team list and team label but leaves the categories section.
        list.removeView(row);
        if (list.getChildCount() == 0) {
            list.setVisibility(View.GONE);
            if (category) {
                SubscriptionsActivity.getCategoriesLabel(activity).setVisibility(View.GONE);
            } else {
                SubscriptionsActivity.getTeamLabel(activity).setVisibility(View.GONE);
            }
        }
        // Called on every success, so the screen-wide empty state is recomputed after any removal.
        activity.updateEmptyState();
    }

    @Override
    public final void onError(String message) {
        unfollow.setEnabled(true);
        // Duration 0 is Snackbar.LENGTH_LONG; the row stays in place and its button is enabled
        // again for a retry.
        Snackbar.make(activity.findViewById(android.R.id.content), message, 0).show();
    }

}
