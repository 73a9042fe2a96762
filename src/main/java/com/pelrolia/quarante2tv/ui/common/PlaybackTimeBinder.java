package com.pelrolia.quarante2tv.ui.common;

import android.content.Context;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;

import com.pelrolia.quarante2tv.R;

import java.util.function.Supplier;

import l2.a1_2;

import s2.a0_2;

import w4.e0_2;

/**
 * Met à jour la barre de progression et les compteurs pendant la lecture. Ignore les ticks
 * pendant un scrub pour ne pas rebasculer la position de la barre sous le pouce. La barre peut
 * être absente du layout.
 */
public final class PlaybackTimeBinder {
    private final Supplier<a1_2> player;
    private final e0_2 bar;
    private final TextView position;
    private final TextView duration;
    private boolean scrubbing = false;
    private final String zero;
    private final String unknown;

    public PlaybackTimeBinder(Context ctx, e0_2 bar, TextView position, TextView duration, Supplier<a1_2> player) {
        this.bar = bar;
        this.position = position;
        this.duration = duration;
        this.player = player;
        this.zero = ctx.getString(R.string.home_time_zero);
        this.unknown = ctx.getString(R.string.home_time_unknown);

        // Without a time bar no scrub listener exists, so scrubbing stays false.
        if (bar != null) {
            ((DefaultTimeBar) bar).J.add(new ScrubListener(this, this.position, this.player));
        }
    }

    public static void setScrubbing(PlaybackTimeBinder self, boolean value) {
        self.scrubbing = value;
    }

    public final boolean hasTimeBar() {
        return this.bar != null;
    }

    public final void resetTime() {
        e0_2 bar = this.bar;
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
        // Also clears a scrub left unfinished.
        this.scrubbing = false;
    }

    public final void updateTime(ExoPlayer player) {
        if (bar != null) {
            a0_2 p = (a0_2) player;
            long duration = p.getDuration();
            // Unknown or zero duration shows the unknown label and leaves the bar as is.
            if (duration > 0) {
                long pos = p.I0();
                // During a scrub the bar and position are left to the thumb; duration text still
                // updates.
                if (!this.scrubbing) {
                    this.bar.setDuration(duration);
                    this.bar.setPosition(pos);
                    this.bar.setBufferedPosition(p.e0());
                    TextView position = this.position;
                    if (position != null) position.setText(m2.d_2.M(pos));
                }
                TextView duration_ = this.duration;
                if (duration_ != null) duration_.setText(m2.d_2.M(duration));
            } else {
                TextView duration_ = this.duration;
                if (duration_ != null) duration_.setText(this.unknown);
            }
        }
    }
}
