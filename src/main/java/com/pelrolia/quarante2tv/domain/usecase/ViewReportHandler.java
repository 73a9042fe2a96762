/*
 * One Consumer type serves as both hooks of ViewTracker.reportView. Mode 0 stores the emitted
 * VideoEngagement in the tracker's stats; any other mode drops the video's dedup timestamp so a
 * later report can go out.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.model.VideoEngagement;

/** Les deux retours du service de vues : succès (mode 0) et échec. */
public final class ViewReportHandler
    implements io.reactivex.rxjava3.functions.Consumer<Object> {

    public final int mode;
    public final ViewTracker tracker;
    public final long viewId;

    public ViewReportHandler(ViewTracker tracker, long viewId, int mode) {
        this.mode = mode;
        this.tracker = tracker;
        this.viewId = viewId;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                // In reportView, mode 0 is attached to doOnSuccess of a Single<VideoEngagement>,
                // which is what makes this cast hold there.
                ViewTracker.recordStats(tracker, viewId, (VideoEngagement) o);
                return;
            default:
                ViewTracker.forget(tracker, viewId);
                return;
        }
    }
}
