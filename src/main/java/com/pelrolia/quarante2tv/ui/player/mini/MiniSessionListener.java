/*
 * Keeps the controller bound to the current Cast session: start and resume bind the new session,
 * end clears the stored queue and unbinds, suspension only refreshes the view, and other events
 * are ignored.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

public final class MiniSessionListener implements SessionManagerListener<Session> {

    public MiniSessionListener(CastMiniController owner) {
        this.owner = owner;
    }

    final CastMiniController owner;

    /**
     * Clearing happens on every end, with or without an error, before the client is detached.
     */
    @Override public void onSessionEnded(Session session, int error) {
        // Cast arrêté : la file d'attente n'a plus de raison d'être.
        com.pelrolia.quarante2tv.ui.player.PlaylistStore.clear();
        owner.bindSession(null);
    }

    @Override public void onSessionEnding(Session session) {
    }

    @Override public void onSessionResumeFailed(Session session, int error) {
    }

    @Override public void onSessionResumed(Session session, boolean wasSuspended) {
        CastSession s = (CastSession) session;
        owner.bindSession(s);
    }

    @Override public void onSessionResuming(Session session, String sessionId) {
    }

    @Override public void onSessionStartFailed(Session session, int error) {
    }

    @Override public void onSessionStarted(Session session, String sessionId) {
        CastSession s = (CastSession) session;
        owner.bindSession(s);
    }

    @Override public void onSessionStarting(Session session) {
    }

    /**
     * Suspension leaves the session and client bound; only the view is recomputed from the
     * client's last status.
     */
    @Override public void onSessionSuspended(Session session, int reason) {
        owner.updateView();
    }
}
