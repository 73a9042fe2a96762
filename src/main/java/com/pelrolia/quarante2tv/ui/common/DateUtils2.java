package com.pelrolia.quarante2tv.ui.common;

import androidx.annotation.NonNull;

import com.pelrolia.quarante2tv.model.Video2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for API timestamps.
 */
public abstract class DateUtils2 {

    public static final int DEFAULT_SOURCE = 0;
    /**
     * Items are "new" up to exactly seven days old, both ends included.
     */
    private static final long NEW_WINDOW_MS = TimeUnit.DAYS.toMillis(7);
    /**
     * Tried in order, and the first successful parse wins. More specific formats come first so a
     * shorter pattern can't claim a longer string. Each pattern is parsed with Locale.US.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    /**
     * Formats an API date (ISO or epoch) as a readable French date ("5 janvier 2026");
     * returns an empty string if it cannot be parsed.
     */
    @NonNull
    public static String formatDate(String raw) {
        long timestamp = parseTimestamp(raw);
        // Zero or negative means unknown, so the date is left blank rather than shown as 1970.
        if (timestamp <= 0) return "";
        SimpleDateFormat output = new SimpleDateFormat("d MMMM yyyy", Locale.FRENCH);
        return output.format(new Date(timestamp));
    }

    /**
     * Whether the item was published within the last 7 days. Prefers the online
     * timestamp, falls back on the release date.
     */
    public static boolean isNew(@NonNull Video2 item) {
        long timestamp = parseTimestamp(item.getTimestampOnline());
        if (timestamp <= 0) {
            timestamp = parseTimestamp(item.getReleaseDate());
        }
        if (timestamp <= 0) return false;
        long age = System.currentTimeMillis() - timestamp;
        // A future timestamp (negative age, for example from clock skew) does not count as new.
        return age >= 0 && age <= NEW_WINDOW_MS;
    }

    /**
     * Parses a date to epoch milliseconds. Accepts epoch numbers (seconds or
     * milliseconds) and the textual formats above; 0 when unknown.
     */
    public static long parseTimestamp(String raw) {
        if (raw == null) return 0;
        String value = raw.trim();
        // A zero-year date such as "0000-00-00" is treated as unknown instead of being parsed.
        if (value.isEmpty() || value.startsWith("0000")) return 0;
        // Epoch-like number of plausible magnitude.
        if (value.matches("\\d{9,13}")) {
            long epoch = Long.parseLong(value);
            // Up to 10 digits is read as seconds, 11 to 13 as milliseconds. For example,
            // 1700000000 becomes 1700000000000.
            return value.length() <= 10 ? epoch * 1000 : epoch;
        }
        for (String pattern : PATTERNS) {
            try {
                // SimpleDateFormat is not thread-safe, so a new instance is made per attempt. It
                // parses leniently, so partial or overflowing fields may still produce a date.
                SimpleDateFormat input = new SimpleDateFormat(pattern, Locale.US);
                if (pattern.endsWith("'Z'")) input.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = input.parse(value);
                if (date != null) return date.getTime();
            } catch (ParseException ignored) {
                // try next pattern
            }
        }
        return 0;
    }
}
