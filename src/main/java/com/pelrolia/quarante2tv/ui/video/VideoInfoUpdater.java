/*
 * Captures the views of the comments section once, so observers can redraw it repeatedly. Each run
 * passes the same fragment and views to VideoDetailsFragment.updateCommentsUi. VideoDataObserver
 * calls run for every list, status or count change, so one updater serves all three observed
 * values.
 */
package com.pelrolia.quarante2tv.ui.video;

import android.widget.TextView;

public final class VideoInfoUpdater implements Runnable {
    public final VideoDetailsFragment fragment;
    public final TextView titleView;
    public final android.view.View primaryView;
    public final android.view.View secondaryView;
    public final TextView metaView;
    public final TextView durationView;
    public final com.google.android.material.button.MaterialButton actionButton;

    public VideoInfoUpdater(VideoDetailsFragment fragment, TextView titleView, android.view.View primaryView, android.view.View secondaryView, TextView metaView, TextView durationView, com.google.android.material.button.MaterialButton actionButton) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.metaView = metaView;
        this.durationView = durationView;
        this.actionButton = actionButton;
    }

    @Override
    public void run() {
        // This class keeps no state of its own between runs.
        VideoDetailsFragment.updateCommentsUi(fragment, titleView,
                primaryView, secondaryView, metaView, durationView, actionButton);
    }
}
