/*
 * Profile dashboard counters that Gson fills into public fields. Watch time arrives in seconds,
 * and topCategory stays null when the JSON has no top_category object, so readers need a null
 * check.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/** Statistiques personnelles affichées dans le tableau de bord d'un profil. */
public final class UserStats {

    @SerializedName("videos_watched")
    public long videosWatched;

    @SerializedName("videos_this_month")
    public long videosThisMonth;

    @SerializedName("watch_seconds")
    public long watchSeconds;

    @SerializedName("subscriptions_count")
    public long subscriptionsCount;

    @SerializedName("watchlist_count")
    public long watchlistCount;

    @SerializedName("top_category")
    public CategoryStat topCategory;
}
