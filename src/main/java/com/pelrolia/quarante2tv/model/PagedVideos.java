/*
 * One server page of Video2 items with a total count and a has_more flag that tells a caller
 * whether to request the next page. A missing videos array reads as an immutable empty list.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PagedVideos {

    @SerializedName("videos")
    private List<Video2> videos;

    @SerializedName("total_items")
    private int totalItems;

    @SerializedName("page")
    private int page;

    @SerializedName("has_more")
    private boolean hasMore;

    public final List<Video2> getVideos() {
        return videos != null ? videos : Collections.emptyList();
    }

    public final int getTotalItems() { return totalItems; }

    public final boolean isHasMore() { return hasMore; }
}
