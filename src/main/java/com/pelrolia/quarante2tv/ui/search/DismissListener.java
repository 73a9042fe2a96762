/*
 * Detaches a ModeObserver from its LiveData when a dialog closes, so an observer tied to the
 * dialog stops getting updates after dismissal. Both references are fixed at construction.
 */
package com.pelrolia.quarante2tv.ui.search;

import androidx.lifecycle.LiveData;

import com.pelrolia.quarante2tv.ui.main.ModeObserver;

/** Removes the observer from the live data when the dialog is dismissed. */
public final class DismissListener implements android.content.DialogInterface.OnDismissListener {
    public final LiveData liveData;
    public final ModeObserver observer;

    public DismissListener(LiveData liveData, ModeObserver modeObserver) {
        this.liveData = liveData;
        this.observer = modeObserver;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialogInterface) {
        this.liveData.removeObserver(this.observer);
    }
}
