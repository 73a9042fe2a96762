package com.pelrolia.quarante2tv.ui.player;

import android.content.Context;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.pelrolia.quarante2tv.R;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.internal.h0_2;

import k2.k;
import k2.o_2;

import l2.a1_2;
import l2.f0_2;
import l2.k0_2;
import l2.u0_2;
import l2.y0_2;

/**
 * Owns the Google Cast player for {@link PlayerFragment} and hands playback over between
 * the cast player and the local player when a cast session starts or ends.
 */
public final class CastController {

    private final Context context;
    private final PlayerHost host;

    private k castPlayer;
    private boolean casting = false;

    private final o_2 sessionListener = new CastSessionListener(this);

    public CastController(Context context, PlayerHost host) {
        this.context = context;
        this.host = host;
    }

    public static k getCastPlayer(CastController controller) {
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
            PlayerFragment.getResumeLookup(host.fragment).cancel();
        }
        ExoPlayer local = PlayerFragment.getPlayerForControls(host.fragment);
        if (local == null) return;
        s2.a0_2 localImpl = (s2.a0_2) local;
        // Negative positions are clamped to 0 before they are sent to the cast player.
        long position = Math.max(0L, localImpl.I0());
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
        k castPlayer = controller.castPlayer;
        if (castPlayer == null) return;

        long position = Math.max(0L, castPlayer.I0());
        // Playback state 4 is "ended".
        boolean wasPlaying = castPlayer.u() && castPlayer.e() != 4;

        PlayerHostAdapter host = (PlayerHostAdapter) controller.host;
        if (PlayerFragment.getToolbar(host.fragment) != null) PlayerFragment.getToolbar(host.fragment).setSubtitle(null);

        ExoPlayer local = PlayerFragment.getPlayerForControls(host.fragment);
        if (local == null) {
            // No local player: keep the cast position for the next local session.
            PlayerFragment.setLastPositionMs(host.fragment, position);
            return;
        }
        PlayerFragment.getPlayerView(host.fragment).setPlayer(local);
        // The local player is reloaded with the offline source at the cast position and then
        // prepared, with play-when-ready copied from the cast state.
        k0_2 item = host.fragment.buildOfflineMediaSource();
        ((l2.e_2) local).R(item, position);
        s2.a0_2 localImpl = (s2.a0_2) local;
        localImpl.b();
        localImpl.Z(wasPlaying);
    }

    /** Returns the player currently in use (cast or local). */
    public final a1_2 getActivePlayer() {
        if (casting && castPlayer != null) return castPlayer;
        return PlayerFragment.getPlayerForControls(((PlayerHostAdapter) host).fragment);
    }

    /** Connects to Google Cast and switches to the cast player while a session is live. */
    public final void connect() {
        // The cast player is created only once; later calls just attach the listener again and
        // re-check the session.
        if (castPlayer == null) {
            r9.b_2 castContext = null;
            // Getting the cast context can throw when Cast is unavailable.
            try { castContext = r9.b_2.a(context); } catch (Exception ignored) {}
            // Without a cast context, casting stays off and the local player keeps the view.
            if (castContext == null) return;

            castPlayer = new k(castContext, new CastMediaMapper());
            castPlayer.m = sessionListener;
        }

        // Attach the fragment's player listener to the cast player.
        y0_2 playerListener = PlayerFragment.getPlayerListener(((PlayerHostAdapter) host).fragment);
        if (playerListener != null) castPlayer.l.a(playerListener);

        // A session that is already live when connecting switches straight to the cast player.
        if (castPlayer.u != null) {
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
        k0_2 item = castPlayer.K0();
        if (item == null) return false;
        // An id of 0 or less is never matched by id, only by URI.
        if (episodeId > 0 && String.valueOf(episodeId).equals(item.a)) return true;
        f0_2 config = item.b;
        // Compares the URI as a string, so the two strings must match exactly.
        return config != null && videoUri != null && videoUri.equals(config.a.toString());
    }

    /** True while this controller is driving Google Cast. */
    public final boolean isCasting() {
        return casting;
    }

    /** True while casting and the cast player has not ended. */
    public final boolean isCastPlaying() {
        return casting && castPlayer != null
                && castPlayer.e() != 4;
    }

    /** Load this fragment's current item on the cast player from {@code posMs} and play it. */
    public final void seekCastTo(long posMs) {
        // Does nothing unless casting, so the cast player only loads items while it owns playback.
        if (castPlayer == null || !casting) return;
        castPlayer.R(PlayerFragment.createMediaItemForPlayback(((PlayerHostAdapter) host).fragment), posMs);
        castPlayer.Z(true);
    }

    /** Disconnects from Google Cast. */
    public final void release() {
        if (castPlayer != null) {
            // The session listener is detached before the session is ended, so ending it does not
            // call back into stopCasting.
            castPlayer.m = null;
            r9.b_2 castContext = castPlayer.b;
            h0_2.e();
            r9.k sessionManager = castContext.c;
            sessionManager.e(castPlayer.j);
            // The false argument is passed to end the current session.
            sessionManager.b(false);
            castPlayer = null;
        }
        // Cleared even when there was no cast player, so the controller always ends up not
        // casting.
        casting = false;
    }

    /** Adds a listener to the cast player. */
    public final void addPlayerListener(y0_2 listener) {
        if (castPlayer != null && listener != null) castPlayer.O(listener);
    }

    public final void setTrackListener(u0_2 listener) {
        if (castPlayer != null) castPlayer.i(listener);
    }

    /** Shows the cast device's name in the toolbar subtitle. */
    public final void showCastDeviceName() {
        // Cast may be unavailable, in which case the subtitle is left unchanged.
        r9.b_2 castContext = null;
        try { castContext = r9.b_2.a(context); }
        catch (Exception ignored) {}
        r9.d_2 session = null;
        if (castContext != null) {
            h0_2.e();
            session = castContext.c.c();
        }
        if (session != null) {
            h0_2.e();
            CastDevice device = session.k;
            if (device != null) {
                String name = context.getString(R.string.player_cast_playing, device.d);
                if (PlayerFragment.getToolbar(((PlayerHostAdapter) host).fragment) != null) PlayerFragment.getToolbar(((PlayerHostAdapter) host).fragment).setSubtitle(name);
            }
        }
    }
}
