package com.pelrolia.quarante2tv.ui.search.adapters;

import com.pelrolia.quarante2tv.model.Video2;

/** Reçoit le clic sur une carte vidéo. */
public interface ResultClickListener {
    /**
     * Called with the video of the card that was tapped.
     */
    void onItemClick(Video2 video);
}
