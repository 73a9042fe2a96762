/*
 * Defers a like or unlike call on VideoStatsSource until subscription: kind 0 likes, and any other
 * kind unlikes, passing both values and the emitter.
 */
package com.pelrolia.quarante2tv.core.di;

/** Abonnement differe a {@link VideoStatsSource} ; {@code kind} choisit l'appel distant. */
public final class ProgressAction implements xe.n_2 {
    public final int kind;
    public final VideoStatsSource t;
    public final long arg1;
    public final long arg2;

    public ProgressAction(VideoStatsSource t, long arg1, long arg2, int kind) {
        this.kind = kind;
        this.t = t;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void a(hf.a_2 emitter) {
        switch (kind) {
            // Any kind other than 0, for example 1, reaches the unlike branch.
            case 0:
                VideoStatsSource.likeVideo(t, arg1, arg2, emitter);
                return;
            default:
                VideoStatsSource.unlikeVideo(t, arg1, arg2, emitter);
                return;
        }
    }
}
