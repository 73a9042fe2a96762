/*
 * Wraps one of three deferred actions as a Runnable, chosen by mode. Mode 0 hands a pending
 * delivery back to HomeViewModel with a time and listener. Mode 1 runs calls on objects obtained
 * for a Context, then passes time to an AccountCallbacks payload's onCacheSize. Any other mode
 * sends an event built from payload and time, code 26, through objects reached from the owner.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.content.Context;

import com.pelrolia.quarante2tv.ui.account.AccountCallbacks;

public final class DeferredTask implements Runnable {
    public final long time;
    public final Object payload;
    public final int mode;
    public final Object owner;

    /**
     * Fixes mode to 0, so run() calls HomeViewModel.deliverPending with this time and listener.
     */
    public DeferredTask(HomeViewModel homeViewModel, long time, VideoSelectListener listener) {
        this.mode = 0;
        this.owner = homeViewModel;
        this.time = time;
        this.payload = listener;
    }

    /**
     * The types of owner and payload must match what run() casts them to for the given mode, or
     * run() throws ClassCastException.
     */
    public DeferredTask(Object owner, Object payload, long time, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((HomeViewModel) this.owner).deliverPending(this.time, (VideoSelectListener) this.payload);
                break;
            case 1:
                // Mode 1 expects owner to be a Context and payload an AccountCallbacks.
                com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.a((Context) this.owner);
                f8.o_2.a();
                glide.c.f(0L);
                glide.b.t();
                m7.f_2 arrayPool = glide.e;
                // The call runs while holding the monitor of the object read from glide.e.
                synchronized (arrayPool) {
                    arrayPool.b(0);
                }
                ((AccountCallbacks) this.payload).onCacheSize(this.time);
                break;
            default:
                // Every mode other than 0 and 1 lands here and expects owner to be an i3.g0_2.
                i3.g0_2 source = (i3.g0_2) this.owner;
                long time = this.time;
                s2.x_2 playerHolder = source.b;
                s2.a0_2 player = playerHolder.a;
                t2.f_2 listeners = player.s;
                t2.a_2 event = listeners.a0();
                listeners.b0(event, 26, new t2.d_2(event, this.payload, time));
                if (com.pelrolia.quarante2tv.R == this.payload) {
                    player.m.f(26, new r4.a_2(8));
                }
                break;
        }
    }
}
