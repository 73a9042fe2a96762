/*
 * Keeps the auth close button's icon in step with the back stack. On each change it shows the back
 * arrow while at least one sub-page is stacked and the close cross when the stack is empty,
 * matching what a press of that button will do.
 */
package com.pelrolia.quarante2tv.ui.auth;

import androidx.fragment.app.FragmentManager;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.button.MaterialButton;

public final class BackStackIconListener implements FragmentManager.OnBackStackChangedListener {
    public final AuthActivity activity;

    public final MaterialButton closeButton;

    public BackStackIconListener(final AuthActivity activity, final MaterialButton closeButton) {
        this.activity = activity;
        this.closeButton = closeButton;
    }

    @Override
    public void onBackStackChanged() {
        closeButton.setIconResource(activity.getSupportFragmentManager()
                .getBackStackEntryCount() > 0
                ? (R.drawable.ic_arrow_back) : (R.drawable.ic_close));
    }
}
