package com.pelrolia.quarante2tv.ui.player.mini;

import l2.t0_2;
import l2.y0_2;

/**
 * Écouteur du player du mini-lecteur : sauvegarde la progression et met à jour la carte.
 * En fin de lecture ou sur erreur, la lecture est arrêtée.
 */
public final class MiniPlayerListener implements y0_2 {

    final MiniPlayerManager manager;

    public MiniPlayerListener(MiniPlayerManager manager) {
        this.manager = manager;
    }

    /**
     * Progress is saved before stop(), because stop() clears the player and media that
     * saveProgress() needs.
     */
    @Override
    public final void v(int playbackState) {
        // L'état 4 correspond à la fin de lecture.
        if (playbackState == 4) {
            manager.saveProgress();
            manager.stop();
            return;
        }
        manager.refreshHostView();
    }

    @Override
    public final void V(boolean playing) {
        // Saves on every pause so the position survives even if the player is released later.
        if (!playing) {
            manager.saveProgress();
        }
        manager.refreshHostView();
    }

    @Override
    public final void T(t0_2 error) {
        manager.stop();
    }
}
