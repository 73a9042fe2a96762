/*
 * Serves as either the success consumer or the error consumer of the history request, with kind
 * choosing which, and writes into a shared HomeSnapshot.
 */
package com.pelrolia.quarante2tv.ui.home;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.functions.Consumer;

public final class HistoryConsumer implements Consumer {
    public final int kind;
    public final HomeSnapshot snapshot;
    public final AtomicInteger pending;

    public HistoryConsumer(HomeSnapshot homeSnapshot, AtomicInteger atomicInteger, int kind) {
        this.kind = kind;
        this.snapshot = homeSnapshot;
        this.pending = atomicInteger;
    }

    @Override // af.c_2
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                this.snapshot.history = (List) obj;
                HomeDataLoader.onRequestDone(this.pending);
                return;
            // Any kind but 0 treats obj as a Throwable and stores its message as the snapshot
            // error. Both branches then call onRequestDone once.
            default:
                HomeDataLoader.setError(this.snapshot, ((Throwable) obj).getMessage());
                HomeDataLoader.onRequestDone(this.pending);
                return;
        }
    }
}
