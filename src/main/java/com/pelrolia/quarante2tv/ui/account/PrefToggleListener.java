/*
 * Writes one app preference each time its row's switch changes, and the mode fixed at construction
 * picks which setter receives the new checked state.
 */
package com.pelrolia.quarante2tv.ui.account;

import settings.AppPreferences;

/** Persists a preference boolean when its switch toggles. */
public final class PrefToggleListener implements ToggleCallback {
    public final int mode;
    public final AppPreferences prefs;

    public PrefToggleListener(AppPreferences p, int mode) {
        this.mode = mode;
        this.prefs = p;
    }

    @Override
    public final void onToggled(boolean c) {
        // Modes 0 to 2 pick opening sound, autoplay and subtitles, and 3 or any other value sets
        // background audio.
        switch (mode) {
            case 0:
                prefs.setOpeningSound(c);
                break;
            case 1:
                prefs.setAutoplay(c);
                break;
            case 2:
                prefs.setSubtitles(c);
                break;
            default:
                prefs.setBackgroundAudio(c);
                break;
        }
    }
}
