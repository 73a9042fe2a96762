/*
 * Receives the video whose row was tapped in VideoRowAdapter.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import com.pelrolia.quarante2tv.model.Video2;

public interface VideoClickListener {
    void onVideoClick(Video2 video);
}
