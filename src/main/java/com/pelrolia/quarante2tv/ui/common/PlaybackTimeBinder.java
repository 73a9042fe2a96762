/*
 * Keeps a time bar and two time labels in step with an ExoPlayer. updateTime refreshes them from
 * the player on each tick, and resetTime puts them back to zero. A ScrubListener attached to the
 * bar sets the shared scrubbing flag, so ticks stop moving the bar and position label while the
 * user drags. The bar and both labels may be null and are then skipped.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.content.Context;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;

import com.pelrolia.quarante2tv.R;

import java.util.function.Supplier;

import androidx.media3.common.Player;


import androidx.media3.ui.TimeBar;

/**
 * Met à jour la barre de progression et les compteurs pendant la lecture. Ignore les ticks
 * pendant un scrub pour ne pas rebasculer la position de la barre sous le pouce. La barre peut
 * être absente du layout.
 */
public final class PlaybackTimeBinder {
    /**
     * Read by ScrubListener when a drag ends, so the seek goes to whichever player is current at
     * that moment.
     */
    private final Supplier<Player> player;
    private final TimeBar bar;
    private final TextView position;
    private final TextView duration;
    /**
     * Shared with ScrubListener through setScrubbing. It is true from scrub start to scrub stop.
     */
    private boolean scrubbing = false;
    private final String zero;
    private final String unknown;

    public PlaybackTimeBinder(Context ctx, TimeBar bar, TextView position, TextView duration, Supplier<Player> player) {
        this.bar = bar;
        this.position = position;
        this.duration = duration;
        this.player = player;
        this.zero = ctx.getString(R.string.home_time_zero);
        this.unknown = ctx.getString(R.string.home_time_unknown);

        // Without a bar no scrub listener is installed, so scrubbing can only be false.
        if (bar != null) {
            bar.addListener(new ScrubListener(this, this.position, this.player));
        }
    }

    /**
     * A static setter that gives ScrubListener access to the private flag.
     */
    public static void setScrubbing(PlaybackTimeBinder self, boolean value) {
        self.scrubbing = value;
    }

    public final boolean hasTimeBar() {
        return this.bar != null;
    }

    public final void resetTime() {
        TimeBar bar = this.bar;
        if (bar != null) {
            bar.setDuration(0L);
            this.bar.setPosition(0L);
            this.bar.setBufferedPosition(0L);
        }
        TextView position = this.position;
        if (position != null) {
            position.setText(this.zero);
        }
        TextView duration = this.duration;
        if (duration != null) {
            duration.setText(this.zero);
        }
        // Cleared in case a reset happens during a scrub, so the next tick moves the bar again.
        this.scrubbing = false;
    }

    public final void updateTime(ExoPlayer player) {
        ExoPlayer p = player;
        long duration = p.getDuration();
        // ExoPlayer reports C.TIME_UNSET, a negative value, while the duration is unknown. That
        // case only shows the unknown label and leaves the bar and position as they were.
        if (duration > 0) {
            long pos = p.getCurrentPosition();
            // During a scrub the bar and position label are left to ScrubListener. The duration
            // label is still refreshed.
            if (!this.scrubbing) {
                if (this.bar != null) {
                    this.bar.setDuration(duration);
                    this.bar.setPosition(pos);
                    this.bar.setBufferedPosition(p.getBufferedPosition());
                }
                TextView position = this.position;
                // formatElapsedTime takes seconds. Example: 125000 ms becomes 125 s and is shown
                // as 02:05.
                if (position != null) position.setText(android.text.format.DateUtils.formatElapsedTime(pos / 1000));
            }
            TextView duration_ = this.duration;
            if (duration_ != null) duration_.setText(android.text.format.DateUtils.formatElapsedTime(duration / 1000));
        } else {
            TextView duration_ = this.duration;
            if (duration_ != null) duration_.setText(this.unknown);
        }
    }
}
