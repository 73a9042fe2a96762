/*
 * Gson-mapped category record read from server JSON. Its getters normalise absent text, so callers
 * get an empty name instead of null and a null icon instead of a blank string.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("episodes_count")
    private int episodesCount;

    /** Visuel de la catégorie (rangée d'accueil). */
    @SerializedName("image_url")
    private String imageUrl;

    public final long getId() { return id; }

    public final String getName() { return name != null ? name : ""; }

    /**
     * A whitespace-only icon also yields null, so callers need only a null check before showing
     * it.
     */
    public final String getIcon() { return icon != null && !icon.trim().isEmpty() ? icon : null; }

    public final int getEpisodesCount() { return episodesCount; }

    public final String getImageUrl() { return imageUrl; }
}
