package com.pelrolia.quarante2tv.ui.player;

/**
 * Adapts {@link PlayerFragment} to the {@link PlayerHost} the cast controller needs.
 */
public final class PlayerHostAdapter implements PlayerHost {

    /**
     * CastController casts its host to this class to reach the fragment, so any other PlayerHost
     * fails there.
     */
    final PlayerFragment fragment;

    public PlayerHostAdapter(PlayerFragment fragment) {
        this.fragment = fragment;
    }
}
