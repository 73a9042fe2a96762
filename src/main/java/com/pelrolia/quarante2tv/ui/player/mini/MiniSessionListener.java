package com.pelrolia.quarante2tv.ui.player.mini;

public final class MiniSessionListener implements r9.l_2 {

    public MiniSessionListener(CastMiniController owner) {
        this.owner = owner;
    }

    final CastMiniController owner;

    /**
     * The saved queue is cleared before unbinding, so no later next episode can start from it.
     */
    @Override public void onSessionEnded(r9.j session, int error) {
        // Cast arrêté : la file d'attente n'a plus de raison d'être.
        com.pelrolia.quarante2tv.ui.player.PlaylistStore.clear();
        // Passing null drops the client callbacks and hides the card.
        owner.bindSession(null);
    }

    @Override public void onSessionEnding(r9.j session) {
    }

    @Override public void onSessionResumeFailed(r9.j session, int error) {
    }

    @Override public void onSessionResumed(r9.j session, boolean wasSuspended) {
        // These casts assume the session manager only reports sessions of this type.
        r9.d_2 s = (r9.d_2) session;
        owner.bindSession(s);
    }

    @Override public void onSessionResuming(r9.j session, String sessionId) {
    }

    @Override public void onSessionStartFailed(r9.j session, int error) {
    }

    @Override public void onSessionStarted(r9.j session, String sessionId) {
        r9.d_2 s = (r9.d_2) session;
        owner.bindSession(s);
    }

    @Override public void onSessionStarting(r9.j session) {
    }

    /**
     * A suspended session keeps its binding, and only the view is refreshed.
     */
    @Override public void onSessionSuspended(r9.j session, int reason) {
        owner.updateView();
    }
}
