/*
 * Click listener for the Cast card: action 0 opens the fullscreen player, 1 toggles playback, and
 * any other value stops casting through the static CastMiniController helpers.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import android.view.View;

public final class MiniClickListener implements View.OnClickListener {
    public final CastMiniController owner;
    public final int action;

    public MiniClickListener(CastMiniController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override public void onClick(View arg0) {
        switch (action) {
            case 0: CastMiniController.openFullscreen(owner); break;
            case 1: CastMiniController.togglePlayback(owner); break;
            default: CastMiniController.stopCasting(owner); break;
        }
    }
}
