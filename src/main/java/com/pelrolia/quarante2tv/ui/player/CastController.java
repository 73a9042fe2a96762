package com.pelrolia.quarante2tv.ui.player;

import android.content.Context;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.pelrolia.quarante2tv.R;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import androidx.media3.cast.CastPlayer;
import androidx.media3.cast.SessionAvailabilityListener;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.PlaybackParameters;



/**
 * Owns the Google Cast player for {@link PlayerFragment} and hands playback over between
 * the cast player and the local player when a cast session starts or ends.
 */
public final class CastController {

    private final Context context;
    private final PlayerHost host;

    private CastPlayer castPlayer;
    private boolean casting = false;

    private final SessionAvailabilityListener sessionListener = new CastSessionListener(this);

    public CastController(Context context, PlayerHost host) {
        this.context = context;
        this.host = host;
    }

    public static CastPlayer getCastPlayer(CastController controller) {
        return controller.castPlayer;
    }

    public static boolean isCastActive(CastController controller) {
        return controller.casting;
    }

    /** Start casting at the local player's position and switch the UI. */
    public static void startCasting(CastController controller) {
        // The flag is set before the early return, so casting stays on even when there is no local
        // player to hand over from.
        controller.casting = true;
        PlayerHostAdapter host = (PlayerHostAdapter) controller.host;
        // A pending resume lookup is cancelled so it cannot seek the local player after playback
        // has moved to the cast device.
        if (PlayerFragment.getResumeLookup(host.fragment) != null) {
            PlayerFragment.getResumeLookup(host.fragment).dispose();
        }
        ExoPlayer local = PlayerFragment.getPlayer(host.fragment);
        if (local == null) return;
        ExoPlayer localImpl = local;
        // Negative positions are clamped to 0 before they are sent to the cast player.
        long position = Math.max(0L, localImpl.getCurrentPosition());
        localImpl.stop();
        PlayerFragment.getPlayerView(host.fragment).setPlayer(controller.castPlayer);
        controller.showCastDeviceName();
        PlayerFragment.getBuffering(host.fragment).setVisibility(View.VISIBLE);
        // Loading the item runs last, after the cast player is attached to the view, and
        // seekCastTo needs casting already true.
        controller.seekCastTo(position);
    }

    /** Resume local playback from the casting position and switch the UI back. */
    public static void stopCasting(CastController controller) {
        // The flag is cleared first, so getActivePlayer returns the local player even when the
        // method returns early.
        controller.casting = false;
        CastPlayer castPlayer = controller.castPlayer;
        if (castPlayer == null) return;

        long position = Math.max(0L, castPlayer.getCurrentPosition());
        // Playback state 4 is "ended".
        boolean wasPlaying = castPlayer.getPlayWhenReady() && castPlayer.getPlaybackState() != 4;

        PlayerHostAdapter host = (PlayerHostAdapter) controller.host;
        if (PlayerFragment.getToolbar(host.fragment) != null) PlayerFragment.getToolbar(host.fragment).setSubtitle(null);

        ExoPlayer local = PlayerFragment.getPlayer(host.fragment);
        if (local == null) {
            // No local player: keep the cast position for the next local session.
            PlayerFragment.setLastPositionMs(host.fragment, position);
            return;
        }
        PlayerFragment.getPlayerView(host.fragment).setPlayer(local);
        // The local player is reloaded with the offline source at the cast position and then
        // prepared, with play-when-ready copied from the cast state.
        MediaItem item = host.fragment.buildOfflineMediaSource();
        local.setMediaItem(item, position);
        ExoPlayer localImpl = local;
        localImpl.prepare();
        localImpl.setPlayWhenReady(wasPlaying);
    }

    /** Returns the player currently in use (cast or local). */
    public final Player getCurrentPlayer() {
        if (casting && castPlayer != null) return castPlayer;
        return PlayerFragment.getPlayer(((PlayerHostAdapter) host).fragment);
    }

    /** Connects to Google Cast and switches to the cast player while a session is live. */
    public final void connect() {
        // The cast player is created only once; later calls just attach the listener again and
        // re-check the session.
        if (castPlayer == null) {
            CastContext castContext = null;
            // Getting the cast context can throw when Cast is unavailable.
            try { castContext = CastContext.getSharedInstance(context); } catch (Exception ignored) {}
            // Without a cast context, casting stays off and the local player keeps the view.
            if (castContext == null) return;

            castPlayer = new CastPlayer(castContext, new CastMediaMapper());
            castPlayer.setSessionAvailabilityListener(sessionListener);
        }

        // Attach the fragment's player listener to the cast player.
        Player.Listener playerListener = PlayerFragment.getPlayerListener(((PlayerHostAdapter) host).fragment);
        if (playerListener != null) castPlayer.addListener(playerListener);

        // A session that is already live when connecting switches straight to the cast player.
        if (castPlayer.isCastSessionAvailable()) {
            casting = true;
        }
        if (casting) {
            PlayerFragment.getPlayerView(((PlayerHostAdapter) host).fragment).setPlayer(castPlayer);
            showCastDeviceName();
        }
    }

    /**
     * True only while casting and the cast item matches the given episode id or video URI.
     */
    public final boolean matchesCurrentItem(long episodeId, String videoUri) {
        if (!casting || castPlayer == null) return false;
        MediaItem item = castPlayer.getCurrentMediaItem();
        if (item == null) return false;
        // An id of 0 or less is never matched by id, only by URI.
        if (episodeId > 0 && String.valueOf(episodeId).equals(item.mediaId)) return true;
        MediaItem.LocalConfiguration config = item.localConfiguration;
        // Compares the URI as a string, so the two strings must match exactly.
        return config != null && videoUri != null && videoUri.equals(config.uri.toString());
    }

    /** True while this controller is driving Google Cast. */
    public final boolean isCasting() {
        return casting;
    }

    /** True while casting and the cast player has not ended. */
    public final boolean isCastPlaying() {
        return casting && castPlayer != null
                && castPlayer.getPlaybackState() != 4;
    }

    /** Load this fragment's current item on the cast player from {@code posMs} and play it. */
    public final void seekCastTo(long posMs) {
        // Does nothing unless casting, so the cast player only loads items while it owns playback.
        if (castPlayer == null || !casting) return;
        castPlayer.setMediaItem(PlayerFragment.buildMediaItem(((PlayerHostAdapter) host).fragment), posMs);
        castPlayer.setPlayWhenReady(true);
    }

    /** Disconnects from Google Cast. */
    public final void release() {
        if (castPlayer != null) {
            // The session listener is detached before the session is ended, so ending it does not
            // call back into stopCasting.
            castPlayer.setSessionAvailabilityListener(null);
            // Releasing the cast player ends the current session.
            castPlayer.release();
            castPlayer = null;
        }
        // Cleared even when there was no cast player, so the controller always ends up not
        // casting.
        casting = false;
    }

    /** Adds a listener to the cast player. */
    public final void addPlayerListener(Player.Listener listener) {
        if (castPlayer != null && listener != null) castPlayer.addListener(listener);
    }

    public final void setPlaybackParameters(PlaybackParameters listener) {
        if (castPlayer != null) castPlayer.setPlaybackParameters(listener);
    }

    /** Shows the cast device's name in the toolbar subtitle. */
    public final void showCastDeviceName() {
        // Cast may be unavailable, in which case the subtitle is left unchanged.
        CastContext castContext = null;
        try { castContext = CastContext.getSharedInstance(context); }
        catch (Exception ignored) {}
        CastSession session = null;
        if (castContext != null) {
            session = castContext.getSessionManager().getCurrentCastSession();
        }
        if (session != null) {
            CastDevice device = session.getCastDevice();
            if (device != null) {
                String name = context.getString(R.string.player_cast_playing, device.getFriendlyName());
                if (PlayerFragment.getToolbar(((PlayerHostAdapter) host).fragment) != null) PlayerFragment.getToolbar(((PlayerHostAdapter) host).fragment).setSubtitle(name);
            }
        }
    }
}
