package com.pelrolia.quarante2tv.model;

import java.util.Collections;
import java.util.List;

/** Résultats de recherche : sections catégories, vidéos et team réunies. */
public class SearchResults {

    @le.b_2("categories")
    private List<Category> categories;

    @le.b_2("team")
    private List<Member> team;

    @le.b_2("videos")
    private List<Video2> videos;

    /**
     * All three sections may be empty; none of them is ever null.
     */
    public final List<Category> getCategories() {
        return categories != null ? categories : Collections.emptyList();
    }

    public final List<Member> getTeam() {
        return team != null ? team : Collections.emptyList();
    }

    /**
     * Empty when the server returns no matching videos.
     */
    public final List<Video2> getVideos() {
        return videos != null ? videos : Collections.emptyList();
    }
}
