/*
 * Home screen payload that Gson maps into four lists: trending videos, team members, categories
 * and a random selection. Each accessor substitutes an immutable empty list for a missing JSON
 * array, so callers can iterate without null checks but must not add to the result.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Contenus de la Home : tendances, équipe, catégories et sélection aléatoire.
 */
public class HomeFeed {

    @SerializedName("trending")
    private List<Video2> trending;

    @SerializedName("team")
    private List<Member> team;

    @SerializedName("categories")
    private List<Category> categories;

    @SerializedName("random")
    private List<Video2> random;

    public final List<Video2> trending() {
        return trending != null ? trending : Collections.emptyList();
    }

    public final List<Member> teamMembers() {
        return team != null ? team : Collections.emptyList();
    }

    public final List<Category> categories() {
        return categories != null ? categories : Collections.emptyList();
    }

    public final List<Video2> randomVideos() {
        return random != null ? random : Collections.emptyList();
    }
}
