/*
 * Passes a resume-time result to CastMiniController: action 0 hands the received value, cast to
 * Long, to onResumeFound; any other action calls onResumeFailed, both with the stored client and
 * request.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import af.c_2;

import app.cast.q_2;

import s9.k;

public final class ResumeCallback implements c_2 {
    public final CastMiniController owner;
    public final int action;
    public final k client;
    public final q_2 request;

    public ResumeCallback(CastMiniController owner, k client, q_2 request, int action) {
        this.action = action;
        this.owner = owner;
        this.client = client;
        this.request = request;
    }

    @Override public void accept(Object arg0) {
        switch (action) {
            case 0: CastMiniController.onResumeFound(owner, client, request, (Long) arg0); break;
            default: CastMiniController.onResumeFailed(owner, client, request); break;
        }
    }
}
