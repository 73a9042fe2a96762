package com.pelrolia.quarante2tv.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.exoplayer.ExoPlayer;

import hc.b1_2;
import hc.h0_2;
import hc.j0_2;

import u4.l1_2;
import u4.n3_2;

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
    private static l1_2 session;
    private static lc.y_2 controller;

    public static synchronized boolean isActive() {
        return session != null;
    }

    public static synchronized l1_2 getSession() {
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
        pc.b_2 callback = new pc.b_2(7);
        Bundle sessionExtras = new Bundle();
        Bundle tokenExtras = new Bundle();
        h0_2 emptyIterator = j0_2.b;
        b1_2 emptyList = b1_2.e;
        qb.a0_2 bitmapLoader = new qb.a0_2(23, new q2.i_2(app), false);
        session = new l1_2(app, player, emptyList, emptyList, emptyList, callback, sessionExtras, tokenExtras, bitmapLoader);

        n3_2 token = new n3_2(
                app, new ComponentName(app, PlaybackService.class));
        Bundle connectionHints = Bundle.EMPTY;
        u4.u_2 listener = new u4.u_2();
        Looper looper = o2.b0_2.r();
        u4.y_2 controllerFuture = new u4.y_2(looper);
        qb.a0_2 controllerBitmapLoader = token.a.f() ? new qb.a0_2(23, new q2.i_2(app), false) : null;
        u4.x_2 mediaController = new u4.x_2(app, token, connectionHints, listener, looper, controllerFuture, controllerBitmapLoader);
        o2.b0_2.N(new Handler(looper), new u4.t_2(controllerFuture, mediaController, 0));
        // The stored controller is the future, and stop releases it through T0.
        controller = controllerFuture;
    }

    public static synchronized void stop() {
        // The controller is released before the session.
        if (controller != null) {
            u4.x_2.T0(controller);
            controller = null;
        }
        if (session != null) {
            try {
                synchronized (l1_2.b) {
                    l1_2.c.remove(session.a.i);
                }
                session.a.s();
            } catch (Exception ignored) {
                // échec de libération ignoré
            }
            // The session is cleared even if release throws, so a later start builds a new one.
            session = null;
        }
    }
}
