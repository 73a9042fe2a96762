package com.pelrolia.quarante2tv.model;

import java.util.Collections;
import java.util.List;

public class PagedVideos {

    @le.b_2("videos")
    private List<Video2> videos;

    @le.b_2("total_items")
    private int totalItems;

    @le.b_2("page")
    private int page;

    @le.b_2("has_more")
    private boolean hasMore;

    /**
     * Never null: a missing list becomes an immutable empty list.
     */
    public final List<Video2> getVideos() {
        return videos != null ? videos : Collections.emptyList();
    }

    /**
     * Total count from the server, which may exceed the videos on this page.
     */
    public final int getTotalItems() { return totalItems; }

    /**
     * The server's flag for whether another page can be loaded.
     */
    public final boolean isHasMore() { return hasMore; }
}
