package com.pelrolia.quarante2tv.ui.player.mini;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.media3.exoplayer.ExoPlayer;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.utils.MyApplication;

import androidx.media3.common.Player;


/**
 * Singleton qui garde le player du mini-lecteur flottant et le média en cours.
 *
 * Un tap sur la carte rouvre le {@code PlayerFragment} ; un swipe ou la fermeture
 * arrête la lecture et libère le player.
 */
public final class MiniPlayerManager {

    private static final MiniPlayerManager INSTANCE = new MiniPlayerManager();

    public static MiniPlayerManager getInstance() {
        return INSTANCE;
    }

    private ExoPlayer player;
    private MiniPlayerMedia media;
    private MiniPlayerView host;
    private Context appContext;

    private final Player.Listener listener = new MiniPlayerListener(this);

    /**
     * Reprend la main sur un player existant et l'affiche dans la carte.
     */
    public void attach(Context context, ExoPlayer existing, MiniPlayerMedia meta) {
        // Attaching the same player again keeps it and only re-registers the listener and media.
        if (player != null && player != existing) {
            // Player différent déjà en mémoire => on jette l'ancien proprement.
            if (player != null) {
                player.removeListener(listener);
                player.release();
            }
            player = null;
            media = null;
        }
        // Only the application context is kept, so the singleton does not hold an activity.
        appContext = context.getApplicationContext();
        player = existing;
        media = meta;
        existing.addListener(listener);
        refreshHostView();
    }

    public void setHost(MiniPlayerView v) {
        host = v;
        refreshHostView();
    }

    /**
     * Arrêt complet : sauvegarde la progression, libère le player et masque la carte.
     */
    public void stop() {
        // Returning early makes repeated calls harmless, such as the swipe end action after the
        // close button.
        if (player == null) return;
        // Saving must come before the fields are cleared.
        saveProgress();
        if (player != null) {
            player.removeListener(listener);
            player.release();
        }
        player = null;
        media = null;
        refreshHostView();
    }

    /** Ferme la carte puis rouvre le {@code PlayerFragment} à la position courante. */
    public void openFullscreen(MainActivity activity) {
        // Fields are copied because stop() below nulls them.
        final ExoPlayer p = player;
        final MiniPlayerMedia m = media;
        if (p == null || m == null) return;
        // The position is read before stop() releases the player.
        long resumePos = p.getCurrentPosition();
        // Libère le player avant d'ouvrir le lecteur plein écran.
        stop();
        // A finishing activity or a state that refuses the transaction skips the open. Playback
        // has already stopped at that point.
        if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
        tx.setReorderingAllowed(true);
        tx.add(
                android.R.id.content,
                PlayerFragment.newInstance(m.videoUrl, m.title, resumePos, m.videoId, null),
                "player_fullscreen");
        // Added to the back stack so back returns from the full-screen player.
        tx.addToBackStack("player");
        tx.commit();
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public MiniPlayerMedia getMedia() {
        return media;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Cède le player à l'appelant si le média en cours correspond à {@code videoId} ;
     * sinon renvoie null.
     */
    public ExoPlayer releaseForVideo(long videoId) {
        final ExoPlayer p = player;
        final MiniPlayerMedia m = media;
        if (p == null || m == null || m.videoId != videoId) return null;
        ExoPlayer impl = p;
        impl.removeListener(listener);
        player = null;
        media = null;
        refreshHostView();
        return impl;
    }

    /** Demande à la carte de recalculer sa position. */
    public void requestRefresh() {
        if (host != null) host.scheduleRefresh();
    }

    public void refreshHostView() {
        if (host != null) host.updateView();
    }

    public void saveProgress() {
        // Without a player, media or context there is nothing to save. An unknown or zero duration
        // is skipped too.
        if (player == null || media == null || appContext == null) return;
        long dur = player.getDuration();
        if (dur <= 0) return;
        ((MyApplication) appContext.getApplicationContext()).getContainer().getRecordPlaybackProgress()
                .saveProgress(media.videoId, player.getCurrentPosition(), dur);
    }

    /** Toggle play/pause depuis le bouton de la carte. */
    public void togglePlayback() {
        if (player == null) return;
        if (player.isPlaying())     player.setPlayWhenReady(false);
        else                     player.setPlayWhenReady(true);
    }
}
