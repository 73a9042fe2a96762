/*
 * Handles long presses for several lists with one class. The kind value decides how target and
 * item are cast and who receives them: comment rows go to CommentActions2, and history, top-video,
 * video-row and watch-list rows go to static helpers on their adapters.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.home.adapters.HistoryAdapter;
import com.pelrolia.quarante2tv.ui.home.adapters.TopVideoAdapter;
import com.pelrolia.quarante2tv.ui.home.adapters.VideoRowAdapter;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListAdapter;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListItem;

public final class CommentLongClickListener implements View.OnLongClickListener {
    /**
     * 0 is a comment, 1 history, 2 top videos and 3 a video row. Any other value is treated as a
     * watch-list entry.
     */
    public final int kind;
    public final Object target;
    public final Object item;

    public CommentLongClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // If kind does not fit the runtime types of target and item, a ClassCastException is
        // thrown when the view is pressed, not when the listener is built.
        switch (this.kind) {
            case 0:
                ((CommentActions2) this.target).onCommentLongClick((Comment) this.item);
                // Returning true consumes the long press, so no click follows it. For kinds 1 to 3
                // the adapter helper's return value decides this.
                return true;
            case 1:
                return HistoryAdapter.onVideoLongClick((HistoryAdapter) this.target, (Video2) this.item, view);
            case 2:
                return TopVideoAdapter.onVideoLongClick((TopVideoAdapter) this.target, (Video2) this.item, view);
            case 3:
                return VideoRowAdapter.onVideoLongClick((VideoRowAdapter) this.target, (Video2) this.item, view);
            default:
                // Whatever the watch-list helper does, the press is reported as consumed.
                WatchListAdapter.onItemLongClick((WatchListAdapter) this.target, (WatchListItem) this.item, view);
                return true;
        }
    }
}
