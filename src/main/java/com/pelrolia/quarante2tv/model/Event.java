/*
 * Shoot (filming event) model populated by Gson from server JSON, with nested types for team
 * members, interest counters and a list response carrying the server time. Getters normalise raw
 * fields: blank text becomes null and other text is trimmed, the start time in seconds becomes
 * milliseconds, and a missing status is read as scheduled. Only updateInterest changes an instance
 * after deserialisation, applying the reminder flag and the interested count locally.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/** Un shoot : tournage annoncé avec son lieu, son équipe et son statut. */
public class Event {

    /**
     * Raw status strings as sent by the server. The status checks substitute STATUS_SCHEDULED for
     * a null status before comparing.
     */
    public static final String STATUS_SCHEDULED = "scheduled";
    public static final String STATUS_CANCELLED = "cancelled";
    public static final String STATUS_POSTPONED = "postponed";

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("starts_at")
    private long startsAt;

    @SerializedName("duration_minutes")
    private Integer durationMinutes;

    @SerializedName("status")
    private String status;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("category_id")
    private Long categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("is_public")
    private boolean publicAudience;

    @SerializedName("team")
    private List<EventTeamMember> team;

    @SerializedName("is_reminded")
    private boolean reminded;

    @SerializedName("interested_count")
    private int interestedCount;

    public final long getId() { return id; }

    public final String getTitle() { return title != null ? title : ""; }

    public final String getDescription() { return isBlank(description) ? null : description.trim(); }

    public final String getCoverImage() { return isBlank(coverImage) ? null : coverImage.trim(); }

    /**
     * starts_at arrives in seconds. Multiplying by 1000L in long arithmetic gives epoch
     * milliseconds, so 1_000 s becomes 1_000_000 ms.
     */
    public final long getStartsAtMillis() { return startsAt * 1000L; }

    /** End of the shoot in epoch ms (start + duration), 0 when the duration is unknown. */
    public final long getDurationMs() {
        if (durationMinutes != null && durationMinutes > 0) {
            // The cast makes the multiplication long, so large minute counts cannot overflow int.
            // For example, a start of 100 s and 90 minutes gives 100_000 + 5_400_000 = 5_500_000
            // ms.
            return getStartsAtMillis() + (long) durationMinutes * 60_000L;
        }
        return 0L;
    }

    public final Long getCategoryId() { return categoryId; }

    public final String getCategoryName() { return isBlank(categoryName) ? null : categoryName.trim(); }

    public final List<EventTeamMember> getTeam() {
        // Returns the deserialised list itself, or an immutable empty list when the key is absent,
        // so adding to the result fails in that case.
        return team != null ? team : Collections.emptyList();
    }

    public final boolean isPublic() { return publicAudience; }

    public final boolean isReminded() { return reminded; }

    public final int getInterestedCount() { return interestedCount; }

    /** true si le shoot n'est ni annulé ni reporté (statut absent = prévu). */
    public final boolean isScheduled() {
        // Any status other than cancelled or postponed counts as scheduled, including unknown
        // values such as an unexpected string.
        return !isCancelled() && !STATUS_POSTPONED.equals(status != null ? status : STATUS_SCHEDULED);
    }

    public final boolean isCancelled() {
        return STATUS_CANCELLED.equals(status != null ? status : STATUS_SCHEDULED);
    }

    public final boolean isPostponed() {
        return STATUS_POSTPONED.equals(status != null ? status : STATUS_SCHEDULED);
    }

    public final String getAddress() { return isBlank(address) ? null : address.trim(); }

    public final Double getLatitude() { return latitude; }

    public final Double getLongitude() { return longitude; }

    /** Fiche adresse = nom du lieu + ville ; null si aucune information exploitable. */
    public final String getLocationLabel() {
        // Both parts are trimmed and blank parts dropped. "Studio" with "Lyon" gives "Studio,
        // Lyon", a city alone gives the city, and neither gives null.
        String name = isBlank(locationName) ? null : locationName.trim();
        String place = isBlank(city) ? null : city.trim();
        if (name != null && place != null) return name + ", " + place;
        if (name != null) return name;
        return place;
    }

    /** true si le shoot a des coordonnées complètes, une adresse ou un lieu. */
    public final boolean hasLocation() {
        // A single coordinate is not enough: both latitude and longitude must be present.
        // Otherwise an address or a location label must exist.
        return (latitude != null && longitude != null) || getAddress() != null || getLocationLabel() != null;
    }

    /** État de rappel et nombre d'intéressés renvoyés par le serveur. */
    public static class EventInterest {

        @SerializedName("is_reminded")
        boolean reminded;

        @SerializedName("interested_count")
        int interestedCount;

        public final int getInterestedCount() { return interestedCount; }
    }

    /** Liste de shoots avec l'heure du serveur. */
    public static class EventsResponse {

        @SerializedName("shoots")
        List<Event> shoots;

        @SerializedName("server_time")
        long serverTime;

        public final List<Event> getShoots() {
            return shoots != null ? shoots : Collections.emptyList();
        }

        public final long getServerTime() { return serverTime; }
    }

    /** Personne de l'équipe liée à un shoot : photo et nom. */
    public static class EventTeamMember {

        @SerializedName("id")
        long id;

        @SerializedName("full_name")
        String fullName;

        @SerializedName("photo_url")
        String photoUrl;

        public final long getId() { return id; }

        public final String getPhotoUrl() { return photoUrl; }

        public final String getFullName() { return fullName != null ? fullName : ""; }
    }

    /** Applique localement l'état de rappel et le nombre d'intéressés, borné à 0. */
    public final void updateInterest(int nextInterestedCount, boolean nextReminded) {
        // Changes this instance in place, so every holder of the same Event object sees the new
        // values.
        reminded = nextReminded;
        interestedCount = Math.max(0, nextInterestedCount);
    }

    /**
     * Null, empty and whitespace-only strings count as blank. The getters above call this before
     * trimming.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
