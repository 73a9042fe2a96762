package com.pelrolia.quarante2tv.ui.player.mini;

public final class MiniClientCallback extends s9.i_2 {

    public MiniClientCallback(CastMiniController owner) {
        this.owner = owner;
    }

    final CastMiniController owner;

    /**
     * Both client notifications only refresh the view.
     */
    @Override public void b() { owner.updateView(); }

    @Override public void e() { owner.updateView(); }
}
