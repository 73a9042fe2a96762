/*
 * Forwards a tap to SubscriptionsActivity.setFollowing, passing the button, layout, view, expanded
 * flag and expiry value captured when the listener was created.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class SubscriptionToggleClickListener implements View.OnClickListener {

    public final SubscriptionsActivity activity;

    public final MaterialButton button;

    public final LinearLayout layout;

    public final View view;

    public final boolean expanded;

    public final long expiry;

    public SubscriptionToggleClickListener(SubscriptionsActivity activity, MaterialButton button,
            LinearLayout layout, View view, boolean expanded, long expiry) {
        this.activity = activity;
        this.button = button;
        this.layout = layout;
        this.view = view;
        this.expanded = expanded;
        this.expiry = expiry;
    }

    @Override
    public final void onClick(View v) {
        // These values are fixed at construction, so every tap passes the same ones; nothing here
        // updates them.
        boolean expanded = this.expanded;
        long expiry = this.expiry;
        SubscriptionsActivity.setFollowing(activity, button, layout, view,
                expanded, expiry);
    }
}
