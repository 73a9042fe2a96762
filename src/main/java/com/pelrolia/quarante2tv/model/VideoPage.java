package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Une page serveur de résultats vidéo, avec ses métadonnées de pagination (has_more, total...). */
public class VideoPage {

    /**
     * May be null when the server sends no videos.
     */
    @SerializedName("videos")
    public List<Video2> items;

    @SerializedName("page")
    public int page;

    @SerializedName("total_pages")
    public int totalPages;

    @SerializedName("total_items")
    public int totalItems;

    /**
     * The server's flag for whether another page exists.
     */
    @SerializedName("has_more")
    public boolean hasMore;
}
