package com.pelrolia.quarante2tv.ui.reels;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Child attach-state listener of the feed list: when the reported row belongs to the current
 * page, its holder is handed to {@link ReelsFragment#attachPlayerView}.
 */
public final class ReelsChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    final ReelsFragment fragment;

    public ReelsChildAttachListener(ReelsFragment reelsFragment) {
        this.fragment = reelsFragment;
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        RecyclerView.ViewHolder viewHolder = ReelsFragment.getPagerList(fragment).getChildViewHolder(view);
        // Only the row at the current position is handed the player. Other rows attaching as
        // neighbours are ignored.
        if ((viewHolder instanceof ReelViewHolder) && viewHolder.getAbsoluteAdapterPosition() == ReelsFragment.getCurrent(fragment)) {
            ReelViewHolder holder = (ReelViewHolder) viewHolder;
            fragment.attachPlayerView(holder);
        }

    }
}
