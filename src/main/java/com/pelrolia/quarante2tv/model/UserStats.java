package com.pelrolia.quarante2tv.model;

/** Statistiques personnelles affichées dans le tableau de bord d'un profil. */
public final class UserStats {

    /**
     * Counters are longs, so large totals do not overflow an int.
     */
    @le.b_2("videos_watched")
    public long videosWatched;

    @le.b_2("videos_this_month")
    public long videosThisMonth;

    /**
     * Total watch time in seconds, not milliseconds.
     */
    @le.b_2("watch_seconds")
    public long watchSeconds;

    @le.b_2("subscriptions_count")
    public long subscriptionsCount;

    @le.b_2("watchlist_count")
    public long watchlistCount;

    /**
     * Null when the server sends no top category.
     */
    @le.b_2("top_category")
    public CategoryStat topCategory;
}
