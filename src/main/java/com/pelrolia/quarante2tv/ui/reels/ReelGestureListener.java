package com.pelrolia.quarante2tv.ui.reels;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap plays the heart burst and, if the reel isn't liked yet, likes it via
 * {@link ReelsFragment#toggleReel}; a confirmed single tap goes to
 * {@link ReelsFragment#togglePlayPause}. Returns {@code true} from {@code onDown} so the
 * detector keeps receiving the gesture.
 */
public final class ReelGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ReelViewHolder holder;
    final ReelsAdapter adapter;

    public ReelGestureListener(final ReelViewHolder holder, final ReelsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Returning true from onDown is required, or the detector gets no later events and never
        // reports taps.
        return true;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        if (ReelViewHolder.getReel(holder) != null) {
            ReelViewHolder.animateHeartBurst(holder);
            ReelsActionsImpl action = (ReelsActionsImpl) ReelsAdapter.getListener(holder.adapter);
            // A double tap only ever likes, never unlikes. The burst plays either way.
            if (!ReelViewHolder.getReel(holder).isLiked()) {
                ReelsFragment.toggleReel(action.fragment, ReelViewHolder.getReel(holder), false);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // A tap is confirmed only after the double-tap timeout, so a double tap does not also
        // toggle playback.
        ReelsFragment.togglePlayPause(((ReelsActionsImpl) ReelsAdapter.getListener(holder.adapter)).fragment);
        return true;
    }
}
