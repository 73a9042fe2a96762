/*
 * Drives swipe gestures on watch list rows. Only VideoViewHolder rows move, and only sideways. A
 * left swipe removes the video; a right swipe resets the row and starts playback. onChildDraw
 * moves the row's card rather than the whole item, lifts it above its neighbours, and ticks once
 * on crossing 40% of its width. clearView undoes this, and it also resets the armed flag that all
 * rows share.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.HapticFeedbackConstants;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.pelrolia.quarante2tv.R;

import java.util.List;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public final class SwipeTouchCallback extends ItemTouchHelper.SimpleCallback {
    private final WatchListAdapter adapter;
    private final SwipeActionListener listener;
    /**
     * Whether the active swipe is past the 40% threshold, so the haptic tick fires on crossing
     * rather than on every frame.
     */
    private boolean armed;

    public SwipeTouchCallback(WatchListAdapter adapter, FragmentSwipeListener listener) {
        // Swipe only (left removes, right plays); no drag.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Other view types get no movement flags, so they cannot be swiped.
        if (!(viewHolder instanceof VideoViewHolder)) {
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    /**
     * Restores the saved elevation and clears the tag so the next swipe saves it afresh. Zeroing
     * the translation puts the card back in place.
     */
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        armed = false;
        if (viewHolder instanceof VideoViewHolder) {
            View card = ((VideoViewHolder) viewHolder).card;
            Object previous = card.getTag(R.id.item_touch_helper_previous_elevation);
            if (previous instanceof Float) {
                float elevation = (Float) previous;
                ViewCompat.setElevation(card, elevation);
            }
            card.setTag(R.id.item_touch_helper_previous_elevation, null);
            card.setTranslationX(0f);
            card.setTranslationY(0f);
        }
    }

    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (!(viewHolder instanceof VideoViewHolder)) {
            return;
        }
        View card = ((VideoViewHolder) viewHolder).card;
        // Only finger-driven frames update armed; settle animations keep the last value.
        if (isCurrentlyActive) {
            boolean armedNow = Math.abs(dX) >= card.getWidth() * 0.4f;
            // Ticks on each crossing outward into the armed zone, not while staying inside it.
            if (armedNow && !armed) {
                card.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
            armed = armedNow;
        }
        // The tag doubles as a flag: once it is set, later frames of the same swipe skip the lift.
        if (isCurrentlyActive && card.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            // Lift the dragged card above its neighbours, remembering its own elevation.
            Float previous = ViewCompat.getElevation(card);
            int childCount = recyclerView.getChildCount();
            float elevation = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != card) {
                    float childElevation = ViewCompat.getElevation(child);
                    if (childElevation > elevation) {
                        elevation = childElevation;
                    }
                }
            }
            // One above the highest neighbour, so the card draws over them.
            ViewCompat.setElevation(card, elevation + 1.0f);
            card.setTag(R.id.item_touch_helper_previous_elevation, previous);
        }
        // Only the card moves and the item view stays put, which lets SwipeRevealCallback draw in
        // the gap.
        card.setTranslationX(dX);
        card.setTranslationY(dY);
    }

    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // -1 means the holder has no binding adapter position. The size check also guards against
        // a list that changed after the swipe began.
        int position = viewHolder.getBindingAdapterPosition();
        List<WatchListItem> items = adapter.getCurrentList();
        if (position == -1 || position >= items.size()) {
            return;
        }
        WatchListItem item = items.get(position);
        // 4 is ItemTouchHelper.LEFT.
        if (direction == 4) {
            // Left swipe removes the item from the watchlist.
            WatchListFragment.getViewModel(((FragmentSwipeListener) listener).fragment).removeFromWatchlist(item.video);
            return;
        }
        // Other swipe: reset the row and start playback.
        adapter.notifyItemChanged(position);
        WatchListFragment fragment = ((FragmentSwipeListener) listener).fragment;
        // Playback receives the visible list along with the chosen item.
        fragment.playVideo(item, WatchListFragment.getVisibleItems(fragment));
    }
}
