/*
 * Completes a follow or unfollow request started by TeamViewModel.toggleSubscription. Both paths
 * clear the in-flight flag. Success also stores the requested state and shows a confirmation
 * naming the member, and an error shows the given message. The host is always a
 * TeamListenerHolder, whose fragment supplies the view model and the snackbar target.
 */
package com.pelrolia.quarante2tv.ui.team;

import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionResultListener;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

public final class SubscribeCallback implements SubscriptionResultListener {

    final TeamViewModel viewModel;
    final boolean target;
    final SubscribeHost result;

    public SubscribeCallback(TeamViewModel viewModel, boolean target, TeamListenerHolder result) {
        this.viewModel = viewModel;
        this.target = target;
        this.result = result;
    }

    @Override
    public void onSuccess() {
        // The requested value, not a server echo, becomes the new subscribed state.
        TeamViewModel.getSubscribed(viewModel).setValue(target);
        TeamViewModel.getSubscribing(viewModel).setValue(false);
        SubscribeHost host = result;
        boolean follow = target;
        Member member = (Member) TeamMemberFragment.getViewModel(((TeamListenerHolder) host).fragment).getMember().getValue();
        String name = member != null ? member.getFullName() : "";
        Fragment fragment = ((TeamListenerHolder) host).fragment;
        // The snackbar is skipped once the fragment is detached, after the state has already been
        // updated.
        if (!fragment.isAdded()) {
            return;
        }
        UiHelper.showSnackbar(fragment,
                fragment.getString(follow ? R.string.member_follow_done : R.string.member_unfollow_done, name));
    }

    @Override
    public void onError(String message) {
        TeamViewModel.getSubscribing(viewModel).setValue(false);
        UiHelper.showSnackbar(((TeamListenerHolder) result).fragment, message);
    }
}
