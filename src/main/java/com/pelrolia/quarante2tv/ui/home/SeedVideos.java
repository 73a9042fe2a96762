package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a seed video with a list of videos. The list reference is stored as given, so later
 * changes to that list show through videos.
 */
public final class SeedVideos {
    public final Video2 seed;
    public final List<Video2> videos;

    public SeedVideos(Video2 video2, ArrayList arrayList) {
        this.seed = video2;
        this.videos = arrayList;
    }
}
