package com.pelrolia.quarante2tv.model;

import java.util.List;

/**
 * Show data as the server sends it; getters return raw values, which may be null.
 */
public class Show {

    @le.b_2("id") private long id;
    @le.b_2("name") private String name;
    @le.b_2("description") private String description;
    @le.b_2("frequency") private String frequency;
    @le.b_2("icon") private String icon;
    @le.b_2("cover_image") private String coverImage;
    @le.b_2("episodes_count") private int episodesCount;
    /**
     * Kept as the server string; it is not parsed into a timestamp here.
     */
    @le.b_2("last_episode_at") private String lastEpisodeAt;
    @le.b_2("is_subscribed") private boolean subscribed;

    public final String getName() { return name; }
    public final String getDescription() { return description; }
    public final String getFrequency() { return frequency; }
    public final int getEpisodesCount() { return episodesCount; }
    public final boolean isSubscribed() { return subscribed; }
    public final String getCoverImage() { return coverImage; }
    public final String getLastEpisodeAt() { return lastEpisodeAt; }

    /** Critères de filtrage d'une émission. */
    public static class ShowFilters {
        /**
         * Each list may be null when the server sends no filter of that kind.
         */
        @le.b_2("category_ids") public List<Long> categoryIds;
        @le.b_2("team_ids") public List<Long> teamIds;
        @le.b_2("shoot_ids") public List<Long> shootIds;
    }
}
