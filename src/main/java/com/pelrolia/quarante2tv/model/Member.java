/*
 * Member profile mapped from JSON by Gson, whose getters normalise what the payload may leave out.
 * Missing name parts and role become empty strings, blank bio or photo URL become null, a missing
 * video count becomes 0 and a missing video list becomes an empty list. Position tags in positions
 * decide isFront and isBehind, and the nested MemberStats holds per-position totals.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Member {

    @SerializedName("id") private long id;
    @SerializedName("first_name") private String firstName;
    @SerializedName("last_name") private String lastName;
    @SerializedName("full_name") private String fullName;
    @SerializedName("role") private String role;
    @SerializedName("bio") private String bio;
    @SerializedName("photo_url") private String photoUrl;
    @SerializedName("videos_count") private Integer videosCount;
    @SerializedName("is_subscribed") private boolean subscribed;
    /**
     * Tags are matched exactly, so one member can be both front and behind, and "Front" matches
     * neither.
     */
    @SerializedName("positions") private List<String> positions;
    @SerializedName("stats") private MemberStats stats;
    @SerializedName("videos") private List<Video2> videos;
    @SerializedName("member_since") private Integer memberSince;

    // ========== GETTERS ==========

    public final long getId() { return id; }
    /**
     * Returning an empty string rather than null keeps getFullName's concatenation from producing
     * the text "null".
     */
    public final String getFirstName() { return firstName != null ? firstName : ""; }
    public final String getLastName() { return lastName != null ? lastName : ""; }
    public final String getRole() { return role != null ? role : ""; }

    /**
     * Whitespace-only bios count as absent and become null; any other bio is returned trimmed.
     */
    public final String getBio() {
        return (bio != null && !bio.trim().isEmpty()) ? bio.trim() : null;
    }

    /**
     * A blank URL becomes null, but a non-blank one is returned untrimmed, unlike the bio.
     */
    public final String getPhotoUrl() {
        return (photoUrl != null && !photoUrl.trim().isEmpty()) ? photoUrl : null;
    }

    public final String getFullName() {
        if (fullName != null && !fullName.trim().isEmpty()) {
            return fullName.trim();
        }
        // Fallback example: fullName null, firstName "Ana", lastName null gives "Ana " trimmed to
        // "Ana"; with all three missing the result is "".
        return (getFirstName() + " " + getLastName()).trim();
    }

    public final int getVideosCount() {
        return videosCount != null ? videosCount : 0;
    }

    /**
     * Stays nullable, unlike the video count, so callers must check for null.
     */
    public final Integer getMemberSince() {
        return memberSince;
    }

    public final boolean isSubscribed() {
        return subscribed;
    }

    public final boolean isBehind() {
        return positions != null && positions.contains("behind");
    }

    public final boolean isFront() {
        return positions != null && positions.contains("front");
    }

    /**
     * Null when the payload has no stats object.
     */
    public final MemberStats getStats() {
        return stats;
    }

    @SuppressWarnings("unchecked")
    public final List<Video2> getVideos() {
        // The double cast reuses the shared immutable empty list, so a list returned for missing
        // videos cannot be modified.
        return videos != null ? videos : (List<Video2>) (List<?>) Collections.emptyList();
    }

    // ========== SOUS-CLASSE ==========

    public static class MemberStats {

        /**
         * Package-private and filled by Gson; a missing key leaves 0.
         */
        @SerializedName("total") int total;
        @SerializedName("front") int front;
        @SerializedName("behind") int behind;

        public final int getTotal() {
            return total;
        }

        public final int getFront() {
            return front;
        }

        public final int getBehind() {
            return behind;
        }
    }
}
