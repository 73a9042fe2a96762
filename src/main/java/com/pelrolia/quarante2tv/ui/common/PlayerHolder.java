package com.pelrolia.quarante2tv.ui.common;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager;

import l2.k0_2;
import l2.y0_2;

import s2.a0_2;

/**
 * Détient l'instance ExoPlayer et le listener qui y est attaché : création paresseuse,
 * reprise depuis le mini-lecteur et détachement.
 */
public final class PlayerHolder {
    private final y0_2 listener;
    private ExoPlayer player;

    public PlayerHolder(y0_2 listener) {
        this.listener = listener;
    }

    /**
     * Retire le listener et rend le player (sans le libérer), ou null s'il n'y en a pas.
     */
    public final ExoPlayer release() {
        // Calling again after release returns null.
        ExoPlayer p = player;
        if (p == null) return null;
        a0_2 ep = (a0_2) p;
        ep.O(listener);
        // Detached but not released; the caller now owns the player.
        player = null;
        return p;
    }

    /**
     * Joue le téléchargement local d'un épisode.
     *
     * @param startMs position de reprise en ms (une valeur négative est ramenée à 0)
     */
    public final void playOffline(Context ctx, long videoId, String token, long startMs) {
        ExoPlayer p = getOrCreatePlayer(ctx);
        k0_2 mediaItem = k0_2.b(OfflineDownloadStore.getInstance(ctx).getPlaybackUri(videoId, token));
        l2.e_2 ep = (l2.e_2) p;
        // Negative start positions are played from 0.
        com.pelrolia.quarante2tv.R(mediaItem, Math.max(0L, startMs));
        ((a0_2) p).b();
        ep.Z(true);
    }

    public final ExoPlayer getOrCreatePlayer(Context ctx) {
        // Created once, and the listener attached only at creation.
        if (player == null) {
            a0_2 created = new s2.n_2(ctx).a();
            player = created;
            created.S(listener);
        }
        return player;
    }

    /** Le player actif de la session (null si jamais créé ou détaché). */
    public final ExoPlayer getPlayer() {
        return player;
    }

    /**
     * Reprend la main sur le player déjà en cours de l'épisode visionné depuis une mini-fenêtre.
     */
    public final boolean takeOverMiniPlayer(long videoId) {
        // Returns false when no mini-player holds this video, leaving the current player
        // unchanged.
        a0_2 mini = MiniPlayerManager.getInstance().releaseForVideo(videoId);
        if (mini == null) return false;
        // The current player, if any, is replaced without detaching it.
        player = mini;
        mini.S(listener);
        return true;
    }
}
