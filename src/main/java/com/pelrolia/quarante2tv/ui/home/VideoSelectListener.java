package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.model.Video2;

/**
 * Callback for a selected video card.
 */
public interface VideoSelectListener {
    void onVideoSelected(Video2 video);
}
