/*
 * Runs deferred work for one of two screens, chosen by kind. Kind 0 hides the busy state of the
 * account screen. Any other kind starts two requests for the subscriptions screen, one for video
 * categories and one for the team.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;

import androidx.appcompat.app.AppCompatActivity;

public final class DataLoadRunnable implements Runnable {

    // 0 targets the account screen, otherwise the subscriptions screen
    public final int kind;

    public final AppCompatActivity target;

    public DataLoadRunnable(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AppCompatActivity target = this.target;
        switch (kind) {
            case 0:
                AccountActivity.hideBusy((AccountActivity) target);
                break;
            default:
                SubscriptionsActivity activity = (SubscriptionsActivity) target;
                int baseId = SubscriptionsActivity.baseId;
                // Both calls are enqueued, so their replies can arrive in any order. Each callback
                // fills a name map in SubscriptionsActivity and then calls onPendingDone, whether
                // it succeeded or not.
                ApiService service = ApiClient.getApiService(activity);
                service.getVideoCategories()
                        .enqueue(new VideoCategoriesCallback(activity));
                service.getTeam().enqueue(new TeamCallback(activity));
                break;
        }
    }
}
