/*
 * Click listener for a MiniPlayerView control: action 0 toggles its playback, and any other value
 * releases it, through the view's static helpers.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final MiniPlayerView owner;
    public final int action;

    public ControlClickListener(MiniPlayerView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override public void onClick(View arg0) {
        switch (action) {
            case 0: MiniPlayerView.togglePlayback(owner); break;
            default: MiniPlayerView.release(owner); break;
        }
    }
}
