/*
 * A time bar listener paired with PlaybackTimeBinder. While the user drags, it shows the dragged
 * time in the position label and sets the binder's scrubbing flag. On release it clears the flag
 * and seeks the supplied player.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.widget.TextView;

import java.util.function.Supplier;

import androidx.media3.common.Player;

import androidx.media3.ui.TimeBar;

public final class ScrubListener implements TimeBar.OnScrubListener {
    final PlaybackTimeBinder binder;
    final TextView position;
    final Supplier player;

    public ScrubListener(PlaybackTimeBinder binder, TextView textView, Supplier player) {
        this.binder = binder;
        this.position = textView;
        this.player = player;
    }

    @Override // androidx.media3.ui.TimeBar.OnScrubListener
    public final void onScrubMove(TimeBar timeBar, long j) {
        if (this.position != null) {
            // The dragged time is shown here because the binder's ticks leave the position label
            // alone during a scrub.
            this.position.setText(android.text.format.DateUtils.formatElapsedTime(j / 1000));
        }
    }

    @Override // androidx.media3.ui.TimeBar.OnScrubListener
    public final void onScrubStart(TimeBar timeBar, long j) {
        PlaybackTimeBinder.setScrubbing(this.binder, true);
    }

    @Override // androidx.media3.ui.TimeBar.OnScrubListener
    public final void onScrubStop(TimeBar timeBar, long j, boolean z) {
        // The flag is cleared before seeking, so the next tick resumes moving the bar and label.
        PlaybackTimeBinder.setScrubbing(this.binder, false);
        Player p = (Player) this.player.get();
        // A cancelled scrub (z true) does not seek, and a null player from the supplier is
        // skipped.
        if (!z && p != null) {
            p.seekTo(j);
        }
    }
}
