package com.pelrolia.quarante2tv.model;

/** Position de lecture d'une vidéo, avec sa durée quand elle est connue. */
public class PlaybackProgress {

    /** En dessous, pas de reprise proposée : le début de la vidéo n'est pas une position utile. */
    public static final long MIN_POSITION_MS = 5_000L;

    /**
     * No save within the last 30 s of the video.
     */
    private static final long END_MARGIN_MS = 30_000L;
    /**
     * No save past 95 % of the duration either; whichever limit comes first applies.
     */
    private static final float END_FRACTION = 0.95f;

    /** Pas de reprise au tout début, pas de sauvegarde en fin de vidéo. */
    public static boolean shouldSaveProgress(long positionMs, long durationMs) {
        if (positionMs < MIN_POSITION_MS) return false;
        // With an unknown duration, every position past 5 s is saved.
        if (durationMs <= 0) return true;
        // For 600000 ms, a save is allowed only before 570000 ms (both limits give 570000).
        return durationMs - positionMs > END_MARGIN_MS && positionMs < durationMs * END_FRACTION;
    }

    private long positionMs;

    private long durationMs;

    private long updatedAt;

    public PlaybackProgress() { }

    public PlaybackProgress(long positionMs, long durationMs, long updatedAt) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAt = updatedAt;
    }

    public final long getPositionMs() { return positionMs; }

    public final long getDurationMs() { return durationMs; }

    public final long getUpdatedAt() { return updatedAt; }

    /** Fraction lisible pour les barres de progression ; 0 si la durée est inconnue. */
    public final float getProgressFraction() {
        if (durationMs <= 0) return 0f;
        // Clamped to 0..1, so a position past the reported duration shows a full bar.
        return Math.max(0f, Math.min(1f, (float) positionMs / durationMs));
    }

    public final long getRemainingMs() {
        // Never negative; 0 also when the duration is unknown.
        return durationMs > 0 ? Math.max(0, durationMs - positionMs) : 0;
    }
}
