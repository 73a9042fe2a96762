package com.pelrolia.quarante2tv.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Détient la session média unique du lecteur, partagée avec {@link PlaybackService}, ainsi qu'un contrôleur
 * connecté à ce service.
 */
public abstract class PlaybackSessionHolder {

    private static final String SESSION_ID = "42tv_playback";

    /**
     * Both fields are read and written only inside synchronized static methods, which share the
     * class lock.
     */
    private static MediaSession session;
    private static ListenableFuture<MediaController> controller;

    public static synchronized boolean isActive() {
        return session != null;
    }

    public static synchronized MediaSession getSession() {
        return session;
    }

    /** Crée la session du lecteur si elle n'existe pas encore, puis connecte un contrôleur au {@link PlaybackService}. */
    public static synchronized void start(Context context, ExoPlayer player) {
        // Repeated start calls keep the first session and its player, and ignore the new player.
        if (session != null) {
            return;
        }
        // The application context keeps the session from holding an activity.
        Context app = context.getApplicationContext();
        session = new MediaSession.Builder(app, player).setId(SESSION_ID).build();

        SessionToken token = new SessionToken(
                app, new ComponentName(app, PlaybackService.class));
        // The stored controller is the future, and stop releases it.
        controller = new MediaController.Builder(app, token).buildAsync();
    }

    public static synchronized void stop() {
        // The controller is released before the session.
        if (controller != null) {
            MediaController.releaseFuture(controller);
            controller = null;
        }
        if (session != null) {
            try {
                session.release();
            } catch (Exception ignored) {
                // échec de libération ignoré
            }
            // The session is cleared even if release throws, so a later start builds a new one.
            session = null;
        }
    }
}
