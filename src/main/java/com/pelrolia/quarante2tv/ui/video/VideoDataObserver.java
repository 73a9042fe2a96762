/*
 * Live-data observer that reruns the comments UI update whenever a list, a load status or a count
 * changes. The value itself is used only in the cast, which throws if kind does not match the
 * emitted type.
 */
package com.pelrolia.quarante2tv.ui.video;

import androidx.lifecycle.g0_2;

import com.pelrolia.quarante2tv.ui.comments.LoadStatus;

import java.util.List;

public final class VideoDataObserver implements g0_2 {
    public final int kind;
    public final VideoInfoUpdater updater;

    public VideoDataObserver(VideoInfoUpdater updater, int kind) {
        this.kind = kind;
        this.updater = updater;
    }

    @Override
    public void b(Object obj) {
        switch (kind) {
            case 0:
                List<?> list = (List<?>) obj;
                updater.run();
                break;
            case 1:
                LoadStatus status = (LoadStatus) obj;
                updater.run();
                break;
            default:
                Integer count = (Integer) obj;
                updater.run();
        }
    }
}
