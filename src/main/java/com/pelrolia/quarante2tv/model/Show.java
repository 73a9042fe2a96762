/*
 * Show record deserialised by Gson, with one annotated field per line. Unlike most other models,
 * its getters return raw values, so name, description, frequency, cover image and last-episode
 * text may be null. The nested filter type holds id lists for categories, team members and shoots.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Show {

    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    @SerializedName("frequency") private String frequency;
    @SerializedName("icon") private String icon;
    @SerializedName("cover_image") private String coverImage;
    @SerializedName("episodes_count") private int episodesCount;
    /**
     * Kept as the server's raw string rather than parsed into a number like the epoch timestamps
     * in other models.
     */
    @SerializedName("last_episode_at") private String lastEpisodeAt;
    @SerializedName("is_subscribed") private boolean subscribed;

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
         * Each list stays null when its key is absent from the JSON, so callers must check for
         * null before iterating.
         */
        @SerializedName("category_ids") public List<Long> categoryIds;
        @SerializedName("team_ids") public List<Long> teamIds;
        @SerializedName("shoot_ids") public List<Long> shootIds;
    }
}
