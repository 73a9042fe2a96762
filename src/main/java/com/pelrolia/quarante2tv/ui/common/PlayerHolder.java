package com.pelrolia.quarante2tv.ui.common;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;


/**
 * Détient l'instance ExoPlayer et le listener qui y est attaché : création paresseuse,
 * reprise depuis le mini-lecteur et détachement.
 */
public final class PlayerHolder {
    private final Player.Listener listener;
    private ExoPlayer player;

    public PlayerHolder(Player.Listener listener) {
        this.listener = listener;
    }

    /**
     * Retire le listener et rend le player (sans le libérer), ou null s'il n'y en a pas.
     */
    public final ExoPlayer release() {
        // Calling again after release returns null.
        ExoPlayer p = player;
        if (p == null) return null;
        ExoPlayer ep = p;
        ep.removeListener(listener);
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
        MediaItem mediaItem = MediaItem.fromUri(OfflineDownloadStore.getInstance(ctx).getPlaybackUri(videoId, token));
        ExoPlayer ep = p;
        // Negative start positions are played from 0.
        ep.setMediaItem(mediaItem, Math.max(0L, startMs));
        p.prepare();
        ep.setPlayWhenReady(true);
    }

    public final ExoPlayer getOrCreatePlayer(Context ctx) {
        // Created once, and the listener attached only at creation.
        if (player == null) {
            ExoPlayer created = new ExoPlayer.Builder(ctx).build();
            player = created;
            created.addListener(listener);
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
        ExoPlayer mini = MiniPlayerManager.getInstance().releaseForVideo(videoId);
        if (mini == null) return false;
        // The current player, if any, is detached and released before being replaced.
        ExoPlayer current = release();
        if (current != null && current != mini) current.release();
        player = mini;
        mini.addListener(listener);
        return true;
    }
}
