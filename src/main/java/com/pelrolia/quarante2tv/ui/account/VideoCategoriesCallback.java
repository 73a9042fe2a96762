package com.pelrolia.quarante2tv.ui.account;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Category2;

import net.ApiCall;
import net.ApiCallback;
import net.ApiResult;

/**
 * Collects category id-to-name pairs for the subscriptions screen.
 */
public final class VideoCategoriesCallback implements ApiCallback {

    final SubscriptionsActivity activity;

    public VideoCategoriesCallback(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ApiCall call, ApiResult apiresult) {
        ApiResponse body =
                (ApiResponse) apiresult.body;
        List<Category2> categories;
        if (apiresult.response.isSuccessful() && body != null && body.isSuccess()
                && body.getData() != null) {
            int count = (categories = (List<Category2>) body.getData()).size();
            for (int i = 0; i < count; i++) {
                Category2 categorie = categories.get(i);
                // Null entries are skipped; a repeated id overwrites the earlier name.
                if (categorie != null) {
                    SubscriptionsActivity.getCategoryNames(activity).put(categorie.getId(), categorie.getName());
                }
            }
        } else {
            // A failed response marks the load as failed but keeps names already collected.
            SubscriptionsActivity.markFailed(activity);
        }
        // onPendingDone is called on every path, including failure, so the pending count always
        // reaches completion.
        SubscriptionsActivity.onPendingDone(activity);
    }

    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        SubscriptionsActivity.markFailed(activity);
        SubscriptionsActivity.onPendingDone(activity);
    }
}
