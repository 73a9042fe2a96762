/*
 * Keeps the consent decision in one private preferences file reached through the application
 * context, so every caller gets the same store whatever Context it passes; getPrefs exposes that
 * store to readers.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Enregistre les choix de confidentialité (statistiques, rapports de plantage) et la version
 * du consentement décidée, que le démarrage compare avant d'ouvrir l'application.
 */
public final class ConsentWriter {
    private static final String PREFS_NAME = "q42tv_consent";
    /** Version courante du texte de consentement ; le démarrage exige decided_version >= 1. */
    private static final int CONSENT_VERSION = 1;

    private ConsentWriter() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both flags and the current version go through one editor, so the three keys are saved
     * together; apply() writes in the background, and a later call overwrites the earlier choice.
     */
    public static void write(Context context, boolean analytics, boolean crashReports) {
        getPrefs(context).edit()
                .putBoolean("analytics", analytics)
                .putBoolean("crash_reports", crashReports)
                .putInt("decided_version", CONSENT_VERSION)
                .apply();
    }
}
