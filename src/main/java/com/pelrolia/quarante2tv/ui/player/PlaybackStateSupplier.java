/*
 * BooleanSupplier that recomputes its value from the fragment's s0() on every getAsBoolean call,
 * caching nothing.
 */
package com.pelrolia.quarante2tv.ui.player;

public final class PlaybackStateSupplier implements java.util.function.BooleanSupplier {
    public final PlayerFragment player;

    public PlaybackStateSupplier(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public final boolean getAsBoolean() {
        return l8.c_2.d(this.player.s0()).a();
    }
}
