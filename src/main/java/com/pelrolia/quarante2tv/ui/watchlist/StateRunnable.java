/*
 * Runnable that replays one deferred state change chosen by mode and passes flag through: mode 0
 * runs the watch list entrance animation, modes 1 and 2 update the leading or trailing side of an
 * overlay presenter reached through a controls host, and any other mode sets a player engine's
 * enabled flag. Target is cast according to mode, so each mode must be built with the matching
 * type.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import callbacks.EngineCallback;
import events.ListenerEvent;
import host.ControlsHost;
import overlay.OverlayPresenter;
import player.PlayerComponent;
import player.PlayerEngine;

public final class StateRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final boolean flag;

    public StateRunnable(int mode, Object target, boolean flag) {
        this.mode=mode;
        this.target=target;
        this.flag=flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: WatchListFragment.animateListEntrance((WatchListFragment) target, flag); break;
            case 1: ((OverlayPresenter) ((ControlsHost) target).presenter).updateLeading(true, flag); break;
            case 2: ((OverlayPresenter) ((ControlsHost) target).presenter).updateTrailing(true, flag); break;
            default: {
                PlayerComponent binding = ((EngineCallback)target).component;
                PlayerEngine player = binding.engine;
                // The event with code 23 is sent only when the stored flag really changes, so
                // posting the same value twice notifies listeners once.
                if (player.enabledFlag!=flag) {
                    player.enabledFlag=flag;
                    player.listeners.sendEvent(23, new ListenerEvent(2,flag));
                }
            } break;
        }
    }
}
