/*
 * Holds the preferences that AlertsSeenTracker reads and writes directly after casting its store
 * to this class.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.content.SharedPreferences;

/** Implémentation SharedPreferences du stockage. */
public final class SharedPrefsAlertStore implements AlertStore {
    final SharedPreferences preferences;
    public SharedPrefsAlertStore(SharedPreferences preferences) { this.preferences = preferences; }
}
