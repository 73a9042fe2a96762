package com.pelrolia.quarante2tv.model;

import java.util.List;

/** Une page serveur de résultats vidéo, avec ses métadonnées de pagination (has_more, total...). */
public class VideoPage {

    /**
     * May be null when the server sends no videos.
     */
    @le.b_2("videos")
    public List<Video2> items;

    @le.b_2("page")
    public int page;

    @le.b_2("total_pages")
    public int totalPages;

    @le.b_2("total_items")
    public int totalItems;

    /**
     * The server's flag for whether another page exists.
     */
    @le.b_2("has_more")
    public boolean hasMore;
}
