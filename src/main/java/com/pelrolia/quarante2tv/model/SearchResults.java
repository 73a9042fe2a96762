/*
 * Search response split into category, team and video sections, each read by Gson from its own
 * JSON key. Every getter falls back to an immutable empty list, so a section absent from the
 * response shows as empty instead of null.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/** Résultats de recherche : sections catégories, vidéos et team réunies. */
public class SearchResults {

    @SerializedName("categories")
    private List<Category> categories;

    @SerializedName("team")
    private List<Member> team;

    @SerializedName("videos")
    private List<Video2> videos;

    public final List<Category> getCategories() {
        return categories != null ? categories : Collections.emptyList();
    }

    public final List<Member> getTeam() {
        return team != null ? team : Collections.emptyList();
    }

    public final List<Video2> getVideos() {
        return videos != null ? videos : Collections.emptyList();
    }
}
