/*
 * Runnable for a MiniPlayerView: action 0 recomputes its bottom offset, any other value hides its
 * root when idle, through the view's static helpers.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

public final class MiniControlRunnable implements Runnable {
    public final MiniPlayerView owner;
    public final int action;

    public MiniControlRunnable(MiniPlayerView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override public void run() {
        switch (action) {
            case 0: MiniPlayerView.updateBottomOffset(owner); break;
            default: MiniPlayerView.hideRootIfIdle(owner); break;
        }
    }
}
