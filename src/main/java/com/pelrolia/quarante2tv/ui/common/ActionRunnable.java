/*
 * Wraps one action on a video item as a Runnable, so it can be posted or handed on and run later.
 * The stored action code picks which ItemActionListener callback run() calls with the stored item.
 */
package com.pelrolia.quarante2tv.ui.common;

import com.pelrolia.quarante2tv.model.Video2;

/**
 * Runs one of the {@link ItemActionListener} callbacks for an item, chosen by {@code action}.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final ItemActionListener listener;
    public final Video2 item;

    public ActionRunnable(ItemActionListener listener, Video2 item, int action) {
        this.action = action;
        this.listener = listener;
        this.item = item;
    }

    /**
     * The state argument is not read and the action is fixed at 0, so run() dispatches to
     * onRemove.
     */
    public ActionRunnable(ItemActionListener listener, Video2 item, PlaybackState state) {
        this.action = 0;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        // Codes 0, 1 and 2 map to remove, select and open; any other value, such as 3 or -1, falls
        // through to onPlay.
        switch (this.action) {
            case 0:
                this.listener.onRemove(this.item);
                return;
            case 1:
                this.listener.onSelect(this.item);
                return;
            case 2:
                this.listener.onOpen(this.item);
                return;
            default:
                this.listener.onPlay(this.item);
                return;
        }
    }
}
