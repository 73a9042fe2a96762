package com.pelrolia.quarante2tv.ui.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared formatting helpers for compact counts and durations (French locale).
 */
public abstract class NumberFormatUtils {

    /**
     * Shared static DecimalFormat; it is not thread-safe, so formatCount expects calls from one
     * thread at a time. The French symbols give a comma separator.
     */
    private static final DecimalFormat ONE_DECIMAL =
            new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.FRENCH));

    /** Compact count: "12 k", "3,4 M", or the plain number below 1000. */
    @NonNull
    public static String formatCount(long views) {
        if (views >= 1_000_000) {
            // For example, 3 400 000 gives "3,4 M", and 1 000 000 gives "1 M" because "0.#" drops
            // a trailing zero.
            return ONE_DECIMAL.format(views / 1_000_000d) + " M";
        }
        if (views >= 1_000) {
            return ONE_DECIMAL.format(views / 1_000d) + " k";
        }
        // Negative counts are shown as 0.
        return String.valueOf(Math.max(0L, views));
    }

    /**
     * Formats a duration given in seconds as a French label:
     * {@code 47 s}, {@code 8 min}, or {@code 1 h 23}. Returns an empty string when
     * {@code durationSeconds} is null or non-positive.
     */
    @NonNull
    public static String formatDuration(@Nullable Integer durationSeconds) {
        if (durationSeconds == null || durationSeconds <= 0) {
            return "";
        }
        if (durationSeconds < 60) {
            return durationSeconds + " s";
        }
        // Minutes are rounded, so 89 s gives "1 min" and 3570 s gives 60 min, which is then shown
        // as "1 h 00".
        int minutes = Math.round(durationSeconds / 60f);
        if (minutes < 60) {
            return minutes + " min";
        }
        // For example, 83 minutes gives "1 h 23".
        return String.format(Locale.FRENCH, "%d h %02d", minutes / 60, minutes % 60);
    }
}
