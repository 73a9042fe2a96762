package com.pelrolia.quarante2tv.ui.team;

import androidx.fragment.app.j0_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionResultListener;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

/**
 * Applies the result of a follow or unfollow request to the view model and reports it in a
 * snackbar on the host fragment.
 */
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
        // The subscribed state is committed only on success, so a failed request leaves the
        // previous state unchanged.
        TeamViewModel.getSubscribed(viewModel).j(target);
        // Clearing the busy flag lets toggleSubscription accept another request.
        TeamViewModel.getSubscribing(viewModel).j(false);
        SubscribeHost host = result;
        boolean follow = target;
        Member member = (Member) TeamMemberFragment.getViewModel(((TeamListenerHolder) host).fragment).getMember().d();
        // Falls back to an empty name when the member is not loaded yet.
        String name = member != null ? member.getFullName() : "";
        j0_2 fragment = ((TeamListenerHolder) host).fragment;
        UiHelper.showSnackbar(fragment,
                fragment.y(follow ? R.string.member_follow_done : R.string.member_unfollow_done, name));
    }

    @Override
    public void onError(String message) {
        // An error leaves the subscribed state unchanged and only clears the busy flag.
        TeamViewModel.getSubscribing(viewModel).j(false);
        UiHelper.showSnackbar(((TeamListenerHolder) result).fragment, message);
    }
}
