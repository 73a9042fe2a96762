package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.List;

/**
 * Mutable holder for the six home rows and a load error, filled in place by HomeDataLoader's
 * request callbacks.
 */
public final class HomeSnapshot {
    public List<Video2> featured;
    public List<Video2> homeVideos;
    public List<Category> categories;
    public List<Video2> history;
    public List<Video2> trending;
    public List<Video2> recent;
    /**
     * Null means no error. HomeDataLoader stores an empty string for an error with no message.
     */
    public String error;
}
