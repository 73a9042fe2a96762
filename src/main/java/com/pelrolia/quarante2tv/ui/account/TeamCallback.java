/*
 * Loads team members into the subscriptions screen's map from id to full name, then reports that
 * this request has finished. An unsuccessful or empty reply, or a transport failure, marks the
 * load as failed first. onPendingDone is called on every path, so the screen is told the request
 * is over even when it failed.
 */
package com.pelrolia.quarante2tv.ui.account;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TeamCallback implements Callback {

    final SubscriptionsActivity activity;

    public TeamCallback(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiresult) {
        ApiResponse body =
                (ApiResponse) apiresult.body();
        List<Member> members;
        if (apiresult.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            int count = (members = (List<Member>) body.getData()).size();
            for (int i = 0; i < count; i++) {
                Member membre = members.get(i);
                // Null entries in the list are skipped.
                if (membre != null) {
                    SubscriptionsActivity.getTeamNames(activity).put(membre.getId(), membre.getFullName());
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
