/*
 * Sends a click on a download row to one of four DownloadsAdapter static helpers, chosen by the
 * action code fixed at construction. The adapter creates a new instance for each view and action
 * on every bind, so each instance captures the item that was bound at that moment.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.view.View;

import com.pelrolia.quarante2tv.data.offline.DownloadItem;

public final class DownloadActionClickListener implements View.OnClickListener {

    // 0 = retry, 1 = open the video, 2 = play, anything else = overflow menu
    public final int action;
    public final DownloadsAdapter adapter;
    public final DownloadItem video;

    public DownloadActionClickListener(DownloadsAdapter adapter, DownloadItem video, int action) {
        this.action = action;
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: DownloadsAdapter.retryDownload(adapter, video); break;
            case 1: DownloadsAdapter.openVideo(adapter, video); break;
            case 2: DownloadsAdapter.playDownload(adapter, video); break;
            // Any code outside 0 to 2, including the 3 the adapter uses for the overflow button,
            // opens the item menu anchored on the clicked view.
            default: DownloadsAdapter.showItemMenu(adapter, video, view); break;
        }
    }
}
