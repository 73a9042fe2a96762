/*
 * Video record mapped from JSON by Gson, exposing integer flags as booleans and nullable fields
 * with defaults. Raw like, view and share counts can be turned into adjusted values through the
 * StatsCache singleton. copy builds a field-by-field duplicate, and withStats uses it to return a
 * snapshot holding the adjusted counts. Equality and hashing rely on the id alone, so copies equal
 * their source.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Video2 {

    @SerializedName("id") private long id;
    /**
     * Flags arrive as integers; isExclusive and isHome treat only 1 as true, while isFeatured
     * returns the raw value.
     */
    @SerializedName("is_featured") private int isFeatured;
    @SerializedName("is_exclusive") private int isExclusive;
    @SerializedName("is_top") private int isTop;
    @SerializedName("is_home") private int isHome;
    @SerializedName("featured_image") private String featuredImage;
    @SerializedName("featured_image_card") private String featuredImageCard;
    /**
     * Nullable; getDuration maps null, zero or negative to null.
     */
    @SerializedName("duration") private Integer duration;
    @SerializedName("video_url") private String videoUrl;
    @SerializedName("youtube_url") private String youtubeUrl;
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;
    @SerializedName("excerpt") private String excerpt;
    @SerializedName("category") private String category;
    @SerializedName("category_id") private Long categoryId;
    @SerializedName("like_count") private int likeCount;
    @SerializedName("view_count") private long viewCount;
    @SerializedName("comment_count") private long commentCount = 0;
    @SerializedName("share_count") private long shareCount = 0;
    @SerializedName("is_liked") private int isLiked = 0;
    @SerializedName("status") private String status;
    /**
     * getReleaseYear reads the first four characters of this string.
     */
    @SerializedName("release_date") private String release_date;
    @SerializedName("timestamp_online") private String timestamp_online;
    @SerializedName("team_positions") private List<String> teamPositions;
    @SerializedName("team_people") private List<TeamMember> teamPeople;
    @SerializedName("matched_in") private List<String> matchedIn;

    // Getters
    public final int getLikeCount() { return likeCount; }
    public final long getShareCount() { return shareCount; }
    public final long getViewCount() { return viewCount; }

    /**
     * Setters change this instance in place; equality uses only the id, so hash-based collections
     * are unaffected.
     */
    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    public final void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Leaves this object unchanged and returns a copy whose like, view and share counts come from
     * StatsCache. The comment count and the liked flag keep their raw values.
     */
    public final Video2 withStats() {
        Video2 v = copy();
        v.likeCount  = getAdjustedLikeCount();
        v.viewCount  = getAdjustedViewCount();
        v.shareCount = getAdjustedShareCount();
        return v;
    }

    /**
     * List fields are assigned by reference, so the copy shares them with the original; any new
     * field must be added here or copies will drop it.
     */
    public final Video2 copy() {
        Video2 v = new Video2();
        v.id = id;
        v.isFeatured = isFeatured;
        v.isExclusive = isExclusive;
        v.isTop = isTop;
        v.isHome = isHome;
        v.featuredImage = featuredImage;
        v.featuredImageCard = featuredImageCard;
        v.duration = duration;
        v.videoUrl = videoUrl;
        v.youtubeUrl = youtubeUrl;
        v.title = title;
        v.description = description;
        v.excerpt = excerpt;
        v.category = category;
        v.categoryId = categoryId;
        v.likeCount = likeCount;
        v.viewCount = viewCount;
        v.commentCount = commentCount;
        v.shareCount = shareCount;
        v.isLiked = isLiked;
        v.release_date = release_date;
        v.status = status;
        v.timestamp_online = timestamp_online;
        v.teamPositions= teamPositions;
        v.teamPeople= teamPeople;
        v.matchedIn= matchedIn;
        return v;
    }

    /**
     * The card image wins when non-blank; otherwise featuredImage is returned as is, which may be
     * null or blank.
     */
    public final String getThumbnailUrl() {
        if (featuredImageCard != null && !featuredImageCard.trim().isEmpty()) {
            return featuredImageCard;
        }
        return featuredImage;
    }

    public final String getCategory() { return category; }
    public final Long getCategoryId() { return categoryId; }
    public final long getCommentCount() { return commentCount; }
    public final String getDescription() { return description; }

    /**
     * Example: 0 gives null, 95 gives 95.
     */
    public final Integer getDuration() {
        return (duration != null && duration > 0) ? duration : null;
    }

    public final String getExcerpt() { return excerpt; }
    public final String getFeaturedImage() { return featuredImage; }
    public final String getFeaturedImageCard() { return featuredImageCard; }
    public final long getId() { return id; }
    public final int isFeatured() { return isFeatured; }

    /**
     * Only 1 is true; 2 gives false.
     */
    public final boolean isExclusive() { return isExclusive == 1; }
    public final boolean isHome() { return isHome == 1; }

    public final String getReleaseDate() { return release_date; }
    public final String getTimestampOnline() { return timestamp_online; }
    public final String getTitle() { return title; }
    public final String getVideoUrl() { return videoUrl; }
    public final String getYoutubeUrl() { return youtubeUrl; }

    public final int getAdjustedLikeCount() {
        // Passes the raw count and id to the StatsCache singleton and returns whatever it derives.
        return com.pelrolia.quarante2tv.core.stats.StatsCache.getInstance().getLikes(likeCount, id);
    }

    public final long getAdjustedViewCount() {
        return com.pelrolia.quarante2tv.core.stats.StatsCache.getInstance().getViews(id, viewCount);
    }

    public final long getAdjustedShareCount() {
        return com.pelrolia.quarante2tv.core.stats.StatsCache.getInstance().getShares(id, shareCount);
    }

    public final boolean isTeamBehind() {
        // Reads only the video-level tags, apart from each TeamMember's own position.
        return teamPositions != null && teamPositions.contains("behind");
    }

    public final boolean isTeamFront() {
        return teamPositions != null && teamPositions.contains("front");
    }

    @SuppressWarnings("unchecked")
    public final List<TeamMember> getTeamPeople() {
        // Same immutable empty-list fallback as the member's video list.
        return teamPeople != null ? teamPeople : (List<TeamMember>) (List<?>) Collections.emptyList();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Video2)) return false;
        Video2 video = (Video2) obj;
        // Identity by id only: objects with different counts or titles are equal, and copy or
        // withStats results equal their source.
        return id == video.id;
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field equals compares, keeping the two consistent.
        return Objects.hash(id);
    }

    public final String getReleaseYear() {
        if (release_date == null) return "";
        // on extrait l'année (4 premiers caractères)
        if (release_date.length() >= 4) {
            // Example: "2021-05-04" gives "2021", "0000-00-00" gives "", "20" gives "", and null
            // gives "". The characters are not checked to be digits.
            String year = release_date.substring(0, 4);
            // ignorer l'année invalide
            if (!"0000".equals(year)) return year;
        }
        return "";
    }

    public static class TeamMember {

        @SerializedName("id") private long id;
        @SerializedName("name") private String name;
        @SerializedName("position") private String position; // "front" ou "behind"

        public final String getName() {
            // A missing name becomes an empty string for display.
            return name != null ? name : "";
        }

        public final boolean isFrontPosition() {
            // Exact match; any other value, including null, makes both position checks false.
            return "front".equals(position);
        }

        public final boolean isBehindPosition() {
            return "behind".equals(position);
        }
    }
}
