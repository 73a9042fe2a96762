/*
 * Handles the reply to one subscribe or unsubscribe request from
 * ShootsViewModel.toggleSubscription. On success it updates the shoot's interest count and
 * reminded state, records the topic subscription in SubscriptionRepository, clears the busy mark
 * and shows a confirmation. On an HTTP error, a missing or unsuccessful body, or a network
 * failure, it only clears the busy mark and shows an error message. A snackbar is shown only while
 * the fragment is still added.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

import okhttp3.Response;

import retrofit2.Call;

public final class SubscribeCallback implements retrofit2.Callback {

    final ShootsViewModel viewModel;
    final Event shoot;
    final ShootView result;
    /**
     * State the request asked for: true to subscribe, false to unsubscribe.
     */
    final boolean target;

    public SubscribeCallback(ShootsViewModel viewModel, Event event, ShootFragmentView context, boolean wanted) {
        this.viewModel = viewModel;
        this.shoot = event;
        this.result = context;
        this.target = wanted;
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        ApiResponse body = (ApiResponse) response.body();
        okhttp3.Response raw = response.raw();
        if (!raw.isSuccessful() || body == null || !body.isSuccess()) {
            viewModel.markBusy(shoot.getId(), false);
            String message = body != null ? body.getErrorMessage() : null;
            ShootFragmentView view = (ShootFragmentView) this.result;
            if (message == null) {
                // This is the fallback when the body gives no message; for example, a 500 reply
                // without a body shows "Erreur serveur (500)".
                message = "Erreur serveur (" + raw.code() + ")";
            }
            if (view.fragment.isAdded()) {
                UiHelper.showSnackbar(view.fragment, message);
                return;
            }
            return;
        }
        // The server's returned count is preferred; with no data, the shoot keeps its current
        // count.
        int count = body.getData() != null ? ((Event.EventInterest) body.getData()).getInterestedCount() : shoot.getInterestedCount();
        shoot.updateInterest(count, target);
        SubscriptionRepository.getInstance(viewModel.getApplication()).setTopicSubscribed("shoot_ids", "shoot_" + shoot.getId(), shoot.getId(), target);
        viewModel.markBusy(shoot.getId(), false);
        ShootFragmentView view2 = (ShootFragmentView) result;
        if (view2.fragment.isAdded()) {
            Fragment fragment = view2.fragment;
            UiHelper.showSnackbar(fragment, fragment.getString(target ? R.string.shoot_remind_done : R.string.shoot_unremind_done));
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        viewModel.markBusy(shoot.getId(), false);
        ShootFragmentView view = (ShootFragmentView) result;
        if (view.fragment.isAdded()) {
            UiHelper.showSnackbar(view.fragment, "Connexion impossible. Vérifiez le réseau.");
        }
    }
}
