package com.pelrolia.quarante2tv.ui.shoots;

/** Refreshes the hero countdown, then reposts itself one second later. */
public final class CountdownTicker implements Runnable {
    final HeroViewHolder holder;

    public CountdownTicker(HeroViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        HeroViewHolder holderv = holder;
        holderv.updateCountdown();
        // Reposts itself every second until stopTicking removes the callback.
        holderv.itemView.postDelayed(this, 1000L);
    }
}
