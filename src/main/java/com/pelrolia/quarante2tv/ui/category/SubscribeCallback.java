/*
 * Finishes a subscribe or unsubscribe request started by CategoryViewModel.subscribe. On success
 * it stores the requested state, clears the in-progress flag, works out a display name and, if the
 * fragment is still added, shows a confirmation snackbar. On error it clears the flag and shows
 * the message.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.content.Context;
import android.os.Build;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionResultListener;
import com.pelrolia.quarante2tv.model.Show;

import androidx.core.app.NotificationManagerCompat;

public final class SubscribeCallback implements SubscriptionResultListener {

    final CategoryViewModel viewModel;
    /**
     * The requested state: true to subscribe, false to unsubscribe.
     */
    final boolean target;
    final SubscriptionCallback result;

    public SubscribeCallback(CategoryViewModel viewModel, boolean target, FragmentSubscriptionResult result) {
        this.viewModel = viewModel;
        this.target = target;
        this.result = result;
    }

    @Override
    public void onSuccess() {
        // These calls use setValue rather than postValue, so they must run on the main thread.
        CategoryViewModel.getSubscribed(viewModel).setValue(target);
        CategoryViewModel.getSubscribing(viewModel).setValue(false);
        // The cast holds because the constructor accepts only a FragmentSubscriptionResult.
        CategoryFragment fragment = ((FragmentSubscriptionResult) result).fragment;
        Show show = (Show) fragment.getViewModel().getDetails().getValue();
        String name;
        // The name comes from the Show first, then from the arg_category_name argument, and falls
        // back to an empty string.
        if (show != null && show.getName() != null) {
            name = show.getName();
        } else {
            name = fragment.getArguments() != null ? fragment.getArguments().getString("arg_category_name") : null;
            if (name == null) {
                name = "";
            }
        }
        // The view model was updated before this check, so its state is correct even when the
        // fragment is no longer added.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showSnackbar(fragment.getString(target ? R.string.category_subscribe_done : R.string.category_unsubscribe_done, name));
        // The notification check runs only after subscribing, not after unsubscribing.
        if (target) {
            Context context = fragment.requireContext();
            // Sous Android 13, aucune demande de permission : on signale seulement le blocage.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled() && Build.VERSION.SDK_INT < 33) {
                fragment.showSnackbar(fragment.getString(R.string.category_notifications_blocked));
            }
        }
    }

    @Override
    public void onError(String message) {
        CategoryViewModel.getSubscribing(viewModel).setValue(false);
        ((FragmentSubscriptionResult) result).fragment.showSnackbar(message);
    }
}
