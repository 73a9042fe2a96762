/*
 * Loads video categories into the subscriptions screen's map from id to name, in the same way
 * TeamCallback handles the team. A reply that fails the HTTP, body, success-flag or data check, or
 * a transport failure, marks the load as failed. onPendingDone runs on every path, so the screen
 * learns that this request is over.
 */
package com.pelrolia.quarante2tv.ui.account;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Category;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VideoCategoriesCallback implements Callback {

    final SubscriptionsActivity activity;

    public VideoCategoriesCallback(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiresult) {
        ApiResponse body =
                (ApiResponse) apiresult.body();
        List<Category> categories;
        if (apiresult.isSuccessful() && body != null && body.isSuccess()
                && body.getData() != null) {
            int count = (categories = (List<Category>) body.getData()).size();
            for (int i = 0; i < count; i++) {
                Category categorie = categories.get(i);
                // A null category is skipped and does not fail the whole load.
                if (categorie != null) {
                    SubscriptionsActivity.getCategoryNames(activity).put(categorie.getId(), categorie.getName());
                }
            }
        } else {
            SubscriptionsActivity.markFailed(activity);
        }
        SubscriptionsActivity.onPendingDone(activity);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        SubscriptionsActivity.markFailed(activity);
        SubscriptionsActivity.onPendingDone(activity);
    }
}
