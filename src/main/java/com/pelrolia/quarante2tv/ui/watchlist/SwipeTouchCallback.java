package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n2_2;
import androidx.recyclerview.widget.r0_2;

import com.pelrolia.quarante2tv.R;

import java.util.List;
import java.util.WeakHashMap;

import r0.q0_2;

/**
 * Limits drag and swipe to WatchCardHolder rows and moves only their inner card view, not the
 * whole row.
 */
public final class SwipeTouchCallback extends r0_2 {
    private final WatchListAdapter adapter;
    private final SwipeActionListener listener;
    /**
     * Tracks whether the 40% threshold was already crossed, so the haptic tick fires once per
     * crossing.
     */
    private boolean armed;

    public SwipeTouchCallback(WatchListAdapter adapter, FragmentSwipeListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final int e(RecyclerView recyclerView, n2_2 viewHolder) {
        if (!(viewHolder instanceof WatchCardHolder)) {
            return 0;
        }
        return super.e(recyclerView, viewHolder);
    }

    /**
     * Restores the elevation stored on lift, clears the tag so the next drag lifts again, and
     * zeroes the translation.
     */
    public final void f(n2_2 viewHolder) {
        armed = false;
        if (viewHolder instanceof WatchCardHolder) {
            View card = ((WatchCardHolder) viewHolder).card;
            Object previous = card.getTag(R.id.item_touch_helper_previous_elevation);
            if (previous instanceof Float) {
                float elevation = (Float) previous;
                WeakHashMap viewMap = q0_2.a;
                r0.i0_2.k(card, elevation);
            }
            card.setTag(R.id.item_touch_helper_previous_elevation, null);
            card.setTranslationX(0f);
            card.setTranslationY(0f);
        }
    }

    public final void g(RecyclerView recyclerView, n2_2 viewHolder,
                                  float dX, float dY, boolean isCurrentlyActive) {
        if (!(viewHolder instanceof WatchCardHolder)) {
            return;
        }
        View card = ((WatchCardHolder) viewHolder).card;
        if (isCurrentlyActive) {
            boolean armedNow = Math.abs(dX) >= card.getWidth() * 0.4f;
            if (armedNow && !armed) {
                card.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
            armed = armedNow;
        }
        // The tag is null only before the first active frame, so the lift runs once per drag.
        if (isCurrentlyActive && card.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            // Lift the dragged card above its neighbours, remembering its own elevation.
            WeakHashMap viewMap = q0_2.a;
            Float previous = r0.i0_2.e(card);
            int childCount = recyclerView.getChildCount();
            float elevation = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != card) {
                    WeakHashMap childViewMap = q0_2.a;
                    float childElevation = r0.i0_2.e(child);
                    if (childElevation > elevation) {
                        elevation = childElevation;
                    }
                }
            }
            // Places the card 1 above the highest elevation among the other children.
            r0.i0_2.k(card, elevation + 1.0f);
            card.setTag(R.id.item_touch_helper_previous_elevation, previous);
        }
        card.setTranslationX(dX);
        card.setTranslationY(dY);
    }

    public final void h(n2_2 viewHolder, int direction) {
        // A position of -1 means the holder is no longer bound to the adapter. The size check
        // guards against a list that shrank since binding.
        int position = viewHolder.d();
        List<WatchListItem> items = adapter.F();
        if (position == -1 || position >= items.size()) {
            return;
        }
        WatchListItem item = items.get(position);
        if (direction == 4) {
            // Left swipe removes the item from the watchlist.
            WatchListFragment.getViewModel(((FragmentSwipeListener) listener).fragment).removeFromWatchlist(item.video);
            return;
        }
        // Other swipe: reset the row and start playback.
        adapter.j(position);
        WatchListFragment fragment = ((FragmentSwipeListener) listener).fragment;
        fragment.playVideo(item, WatchListFragment.getVisibleItems(fragment));
    }
}
