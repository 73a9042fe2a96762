package com.pelrolia.quarante2tv.ui.player.mini;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/**
 * Écouteur du player du mini-lecteur : sauvegarde la progression et met à jour la carte.
 * En fin de lecture ou sur erreur, la lecture est arrêtée.
 */
public final class MiniPlayerListener implements Player.Listener {

    final MiniPlayerManager manager;

    public MiniPlayerListener(MiniPlayerManager manager) {
        this.manager = manager;
    }

    /**
     * Progress is saved before stop(), because stop() clears the player and media that
     * saveProgress() needs.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // L'état 4 correspond à la fin de lecture.
        if (playbackState == 4) {
            manager.saveProgress();
            manager.stop();
            return;
        }
        manager.refreshHostView();
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        // Saves on every pause so the position survives even if the player is released later.
        if (!playing) {
            manager.saveProgress();
        }
        manager.refreshHostView();
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        manager.stop();
    }
}
