/*
 * Runnable behind the home hero pager's auto-advance loop. It moves the pager forward by one page
 * every 7 seconds, wrapping to the first page. It reads the pager, handler and host through
 * AutoScroller's static getters and reschedules itself on that handler.
 */
package com.pelrolia.quarante2tv.ui.home;

import androidx.recyclerview.widget.RecyclerView;

public final class AutoScrollTask implements Runnable {
    final AutoScroller scroller;

    public AutoScrollTask(AutoScroller autoScroller) {
        this.scroller = autoScroller;
    }

    @Override
    public final void run() {
        // Reads the adapter only when a pager is attached; before attach() both checks below fail.
        RecyclerView.Adapter adapter = AutoScroller.getPager(this.scroller) != null ? AutoScroller.getPager(this.scroller).getAdapter() : null;
        // Returning here without reposting ends the loop until AutoScroller.start() posts it
        // again.
        if (AutoScroller.getPager(this.scroller) == null || adapter == null) {
            return;
        }
        // Reposts before the preview check, so an active inline or preview only skips this tick
        // and the loop keeps running.
        AutoScroller.getHandler(this.scroller).postDelayed(this, 7000L);
        if (((HomeItemCallbacks) AutoScroller.getHost(this.scroller)).fragment.isInlineOrPreviewActive()) {
            return;
        }
        int count;
        count = adapter.getItemCount();
        if (count > 1) {
            // Wraps with modulo: with 5 items and current page 4, (4 + 1) % 5 = 0 returns to the
            // first page, animated.
            AutoScroller.getPager(this.scroller).setCurrentItem((AutoScroller.getPager(this.scroller).getCurrentItem() + 1) % count, true);
        }
    }
}
