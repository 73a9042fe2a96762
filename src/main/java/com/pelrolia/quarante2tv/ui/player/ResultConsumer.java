/*
 * Callback that forwards a result to one of two fragment helpers chosen by kind, passing along the
 * LongConsumer given at construction.
 */
package com.pelrolia.quarante2tv.ui.player;

public final class ResultConsumer implements af.c_2 {
    public final int kind;
    public final PlayerFragment player;
    public final java.util.function.LongConsumer consumer;

    public ResultConsumer(PlayerFragment player, java.util.function.LongConsumer consumer, int kind) {
        this.kind = kind;
        this.player = player;
        this.consumer = consumer;
    }

    @Override
    public final void accept(java.lang.Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects obj to be a Long; any other type throws ClassCastException here.
                PlayerFragment.postResumeCallback(this.player, this.consumer, (java.lang.Long) obj);
                return;
            default:
                // Other kinds ignore obj entirely.
                PlayerFragment.postPositionCallback(this.player, this.consumer);
                return;
        }
    }
}
