package com.pelrolia.quarante2tv.ui.player;

/**
 * Host of a {@link CastController}.
 */
public interface PlayerHost {
}
