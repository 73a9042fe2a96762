/*
 * Receives the video whose top-list row was tapped.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import com.pelrolia.quarante2tv.model.Video2;

public interface TopVideoClickListener {
    void onItemClick(Video2 video);
}
