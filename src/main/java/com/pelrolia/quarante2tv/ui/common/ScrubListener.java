package com.pelrolia.quarante2tv.ui.common;

import android.widget.TextView;

import java.util.function.Supplier;

import l2.a1_2;

import w4.d0_2;

public final class ScrubListener implements d0_2 {
    final PlaybackTimeBinder binder;
    final TextView position;
    final Supplier player;

    public ScrubListener(PlaybackTimeBinder binder, TextView textView, Supplier player) {
        this.binder = binder;
        this.position = textView;
        this.player = player;
    }

    @Override // w4.d0_2
    public final void a(long j) {
        // While dragging, only the text follows the thumb.
        if (this.position != null) {
            this.position.setText(m2.d_2.M(j));
        }
    }

    @Override // w4.d0_2
    public final void c(long j) {
        PlaybackTimeBinder.setScrubbing(this.binder, true);
    }

    @Override // w4.d0_2
    public final void d(long j, boolean z) {
        PlaybackTimeBinder.setScrubbing(this.binder, false);
        a1_2 p = (a1_2) this.player.get();
        // A cancelled scrub does not seek.
        if (!z && p != null) {
            p.g(j);
        }
    }
}
