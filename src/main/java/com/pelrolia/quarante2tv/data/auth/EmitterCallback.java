package com.pelrolia.quarante2tv.data.auth;

import androidx.fragment.app.h0_2;

import com.pelrolia.quarante2tv.model.ApiResponse;

import qh.p0_2;

public final class EmitterCallback implements qh.g_2 {

    final AccountRemoteSource remoteSource;
    final xe.b_2 emitter;

    public EmitterCallback(AccountRemoteSource remoteSource, ef.d_2 emitter) {
        this.remoteSource = remoteSource;
        this.emitter = emitter;
    }

    @Override
    public final void h(qh.d_2 call, p0_2 result) {
        // A disposed emitter gets no signal.
        if (((ef.d_2) emitter).a()) {
            return;
        }

        ApiResponse response = (ApiResponse) result.b;
        // Completion requires both HTTP success and isSuccess in the body. Any other reply becomes
        // an error.
        if (result.a.h() && response != null && response.isSuccess()) {
            ((ef.d_2) emitter).b();
        } else {
            ((ef.d_2) emitter).d(new h0_2("Opération refusée par le serveur", 3));
        }
    }

    @Override
    public final void p(qh.d_2 call, Throwable throwable) {
        // Transport errors are passed on unchanged unless the emitter is already disposed.
        if (((ef.d_2) emitter).a()) {
            return;
        }

        ((ef.d_2) emitter).d(throwable);
    }
}
