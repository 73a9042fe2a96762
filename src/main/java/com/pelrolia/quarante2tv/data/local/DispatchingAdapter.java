/*
 * One callback object serves several interfaces, with the int kind and the long key fixed at
 * construction. In accept, kind 1 applies the VideoEngagement counts for key to the StatsCache
 * singleton, and every other kind calls g(key) on the c3_2 argument. In apply_2, kind 0 returns
 * UserDataStore.setUserId(key, value). Every other kind reads a PlaybackProgress for key from a
 * map and returns a resume position.
 */
package com.pelrolia.quarante2tv.data.local;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.ui.home.VideoSelectListener;

import java.util.Map;

import u4.c3_2;

/** Shared callback; kind selects what accept and apply_2 do with key. */
public final class DispatchingAdapter implements af.d_2, af.c_2, VideoSelectListener, o2.h_2 {
    public final int kind;
    public final long key;

    public DispatchingAdapter(int kind, long key) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public void onVideoSelected(Video2 video) {
        // Ignores kind and writes key as the view count.
        video.setViewCount(key);
    }

    @Override
    public void accept(Object t) {
        switch (kind) {
            case 1:
                StatsCache.getInstance().applyCounts(key, (VideoEngagement) t);
                return;
            default:
                ((c3_2) t).g(key);
                return;
        }
    }

    @Override
    public Object apply_2(Object value) {
        switch (kind) {
            case 0:
                return UserDataStore.setUserId(key, (n1.a_2) value);
            default: {
                Map m = (Map) value;
                // The lookup uses key boxed as a Long.
                PlaybackProgress p = (PlaybackProgress) m.get(key);
                // Returns the stored position only when PlaybackProgress.shouldSaveProgress
                // accepts it. A missing entry or a rejected one yields 0L.
                if (p != null && PlaybackProgress.shouldSaveProgress(p.getPositionMs(), p.getDurationMs())) {
                    return p.getPositionMs();
                }
                return 0L;
            }
        }
    }
}
