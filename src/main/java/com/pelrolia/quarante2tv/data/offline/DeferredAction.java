/*
 * Runnable that defers one call carrying a long id, with the target object and kind fixed at
 * construction. The target is cast to a type that depends on kind, so it must match kind or run
 * throws ClassCastException.
 */
package com.pelrolia.quarante2tv.data.offline;

import com.google.android.material.datepicker.v_2;

import com.pelrolia.quarante2tv.ui.account.AccountCallbacks;

import h6.k0_2;

/** kind 0: OfflineDownloadStore.updateConstraints, 1: AccountCallbacks.onCacheSize, otherwise shows the formatted date as the picker's input error. */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final long id;

    public DeferredAction(Object target, long id, int kind) {
        this.kind = kind;
        this.target = target;
        this.id = id;
    }

    @Override
    public final void run() {
        // kind 1 calls onCacheSize(id), kind 2 sets the picker's error text, and every other kind,
        // 0 included, calls updateConstraints(id, true).
        if (this.kind != 1) {
            if (this.kind != 2) {
                ((OfflineDownloadStore) target).updateConstraints(id, true);
                return;
            }
            v_2 picker = (v_2) target;
            // Spaces in the string from k0_2.w(id) become non-breaking spaces, so the inserted
            // text does not wrap across lines.
            picker.a.setError(String.format(picker.e, k0_2.w(id).replace(' ', '\u00a0')));
            picker.a();
        } else {
            ((AccountCallbacks) target).onCacheSize(id);
        }
    }
}
