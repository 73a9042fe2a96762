/*
 * Carries a PlayerFragment reference under both implemented interfaces; it declares no methods.
 */
package com.pelrolia.quarante2tv.ui.player;

public final class PlayerRef implements o.d3_2, w4.v_2 {
    public final PlayerFragment player;

    public PlayerRef(PlayerFragment player) {
        this.player = player;
    }
}
