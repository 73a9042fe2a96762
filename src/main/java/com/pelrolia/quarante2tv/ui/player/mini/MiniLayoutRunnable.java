/*
 * Runnable for the Cast card: action 0 recomputes the margin above the navigation bar, any other
 * value hides the root unless it was shown again.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

public final class MiniLayoutRunnable implements Runnable {
    public final CastMiniController owner;
    public final int action;

    public MiniLayoutRunnable(CastMiniController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override public void run() {
        switch (action) {
            case 0: CastMiniController.updateBottomMargin(owner); break;
            default: CastMiniController.hideIfNotShown(owner); break;
        }
    }
}
