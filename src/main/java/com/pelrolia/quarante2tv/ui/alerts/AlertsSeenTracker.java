package com.pelrolia.quarante2tv.ui.alerts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Mémorise l'horodatage (publishedAt) de la dernière alerte vue.
 */
public final class AlertsSeenTracker {

    /** Alertes. */
    private static final String PREFS = "q42tv_alerts_seen";
    /** Reels. */
    private static final String PREFS_REELS = "q42tv_reels_seen";

    private static final String K_LAST_SEEN = "last_seen_published_at";

    private final AlertStore store;

    /** Instance basée sur les SharedPreferences nommées. */
    public static AlertsSeenTracker create(Context context, String prefsName) {
        // Using the application context avoids holding on to an Activity.
        SharedPreferences p = context.getApplicationContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return new AlertsSeenTracker(new SharedPrefsAlertStore(p));
    }

    public AlertsSeenTracker(SharedPrefsAlertStore store) { this.store = store; }

    /** Valeur sentinelle : aucune alerte vue encore. */
    static final long UNSET = -1L;

    /**
     * Une alerte est « nouvelle » si son horodatage est postérieur au dernier marqué comme vu.
     * <p>
     * Première utilisation : enregistre cet horodatage sans le signaler comme nouveau.
     */
    public synchronized boolean isUnseen(long publishedAtMillis) {
        // Zero or a negative timestamp means there is no usable date, so the alert is never
        // reported as new and nothing is saved.
        if (publishedAtMillis <= 0L) return false;
        SharedPreferences p = ((SharedPrefsAlertStore) store).preferences;
        long seen = p.getLong(K_LAST_SEEN, UNSET);
        // On first use, the current alert becomes the baseline, so the alerts already there are
        // not all flagged as new.
        if (seen == UNSET) {
            p.edit().putLong(K_LAST_SEEN, publishedAtMillis).apply();
            return false;
        }
        // Strictly greater: an alert with the same timestamp as the last one seen counts as seen.
        return publishedAtMillis > seen;
    }

    /** Marque l'alerte d'horodatage [publishedAtMillis] (et les plus anciennes) comme vue. */
    public synchronized void markSeen(long publishedAtMillis) {
        SharedPreferences p = ((SharedPrefsAlertStore) store).preferences;
        long seen = p.getLong(K_LAST_SEEN, UNSET);
        // Only moves forward, so marking an older alert never lowers the mark; UNSET (-1) is
        // always lower.
        if (publishedAtMillis > seen) {
            p.edit().putLong(K_LAST_SEEN, publishedAtMillis).apply();
        }
    }
}
