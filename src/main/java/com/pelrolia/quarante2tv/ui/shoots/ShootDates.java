package com.pelrolia.quarante2tv.ui.shoots;

import com.pelrolia.quarante2tv.model.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date arithmetic and formatting helpers for the shoots calendar. */
public abstract class ShootDates {

    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24L * HOUR;
    /** Assumed shoot length when no end time is known. */
    private static final long DEFAULT_DURATION_MS = 2 * HOUR;

    /** True when {@code now} falls inside the shoot's window (start to end). */
    public static boolean isLive(Event shoot, long now) {
        if (!shoot.isScheduled()) return false;
        long start = shoot.getStartsAtMillis();
        // A positive duration is used as the end timestamp itself, not added to start; otherwise
        // the window is start plus two hours.
        long end = shoot.getDurationMs() > 0 ? shoot.getDurationMs() : start + DEFAULT_DURATION_MS;
        // Start is inclusive and end is exclusive.
        return now >= start && now < end;
    }

    /** Formats a timestamp with the given pattern in French. */
    public static String formatDate(long millis, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.FRENCH).format(new Date(millis));
    }

    /** Capitalized full schedule, e.g. "Samedi 24 mai · 18h30 – 20h30". */
    public static String formatSchedule(Event shoot) {
        String date = formatDate(shoot.getStartsAtMillis(), "EEEE d MMMM");
        // Guards charAt on an empty result; the French day name comes out in lowercase.
        String dateCap = date.isEmpty() ? date : Character.toUpperCase(date.charAt(0)) + date.substring(1);
        String start = formatDate(shoot.getStartsAtMillis(), "HH'h'mm");
        long duration = shoot.getDurationMs();
        // The duration is formatted as a clock time, which matches how isLive treats it as an end
        // timestamp.
        String time = duration > 0 ? start + " – " + formatDate(duration, "HH'h'mm") : start;
        return dateCap + " · " + time;
    }

}
