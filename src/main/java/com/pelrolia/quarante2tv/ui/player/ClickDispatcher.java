/*
 * Click listener that maps its kind, fixed at construction, to one fragment action: 0 leaves
 * fullscreen, 1 resets the up-next state and player view.
 */
package com.pelrolia.quarante2tv.ui.player;

public final class ClickDispatcher implements android.view.View.OnClickListener {
    public final int kind;
    public final PlayerFragment player;

    public ClickDispatcher(PlayerFragment player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.kind) {
            case 0:
                this.player.exitFullscreen();
                return;
            case 1:
                PlayerFragment.resetUpNextAndPlayerView(this.player);
                return;
            // Every other kind, including negative values, plays the next queued item.
            default:
                this.player.playNextInQueue();
                return;
        }
    }
}
