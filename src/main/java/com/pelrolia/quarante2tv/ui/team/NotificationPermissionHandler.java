/*
 * Receives the outcome of a permission request for a TeamMemberFragment and, only when it is
 * refused, shows a snackbar on that fragment saying category notifications are blocked.
 */
package com.pelrolia.quarante2tv.ui.team;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

public final class NotificationPermissionHandler implements TeamMarker, androidx.activity.result.ActivityResultCallback<Boolean> {

    public final TeamMemberFragment fragment;

    public NotificationPermissionHandler(TeamMemberFragment teamMemberFragment) {
        this.fragment = teamMemberFragment;
    }

    @Override
    public void onActivityResult(Boolean obj) {
        Boolean granted = (Boolean) obj;
        TeamMemberFragment teamMemberFragment = this.fragment;
        // A grant does nothing; unboxing throws NullPointerException if the delivered Boolean is
        // null.
        if (!granted) {
            UiHelper.showSnackbar(teamMemberFragment, teamMemberFragment.getString(R.string.category_notifications_blocked));
        }
    }
}
