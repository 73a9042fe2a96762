package com.pelrolia.quarante2tv.data.subscriptions;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Show;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback de {@link SubscriptionRepository#fetchSubscriptions} :
 * remplace le <strong>cache local</strong> des abonnements par la liste serveur pour
 * CHAQUE clé présente (catégories — clé {@code ids} —, équipes — clé {@code team_ids}
 * —, matchs/shoots — clé {@code shoot_ids} —), avec resynchronisation des topics FCM
 * via replaceTopicSubscriptions, puis exécute le {@code done} même en cas d'échec.
 */
public final class SubscriptionsFetchCallback implements Callback {

    final SubscriptionRepository repository;
    final Runnable done;

    public SubscriptionsFetchCallback(SubscriptionRepository repository, Runnable done) {
        this.repository = repository;
        this.done = done;
    }

    @Override
    public final void onResponse(Call call, Response parcel) {
        ApiResponse response = (ApiResponse) parcel.body();
        // Each key is replaced only if the server sent that list; a null list keeps the local
        // cache.
        if (parcel.isSuccessful() && response != null && response.isSuccess() && response.getData() != null) {
            Show.ShowFilters data = (Show.ShowFilters) response.getData();
            if (data.categoryIds != null) {
                SubscriptionRepository.replaceTopicSubscriptions(repository, "ids", "category_", data.categoryIds);
            }
            if (data.teamIds != null) {
                SubscriptionRepository.replaceTopicSubscriptions(repository, "team_ids", "team_", data.teamIds);
            }
            if (data.shootIds != null) {
                SubscriptionRepository.replaceTopicSubscriptions(repository, "shoot_ids", "shoot_", data.shootIds);
            }
        }
        // done runs whether or not the reply was usable.
        Runnable fallback = done;
        if (fallback != null) {
            fallback.run();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // A network failure also runs done, with the cache unchanged.
        Runnable runnable = done;
        if (runnable != null) {
            runnable.run();
        }
    }
}
