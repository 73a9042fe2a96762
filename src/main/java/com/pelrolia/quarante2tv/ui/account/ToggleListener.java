/*
 * Writes a switch's new state to one of three settings, chosen by kind. Kinds 0 and 1 each rewrite
 * both consent values through ConsentWriter: one value takes the new state and the other keeps its
 * stored value. Any other kind sets the offline download store's Wi-Fi-only flag.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.Context;

import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;

import settings.ConsentWriter;

public final class ToggleListener implements ToggleCallback {

    // Selects which setting the toggle writes to
    public final int kind;

    public final Object target;

    public ToggleListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onToggled(boolean enabled) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                Context activity = (PreferencesActivity) target;
                int baseId = PreferencesActivity.baseId;
                // The stored crash_reports value is read from the q42tv_consent preferences with a
                // default of false, so a value that was never set is written back as false.
                ConsentWriter.write(activity, enabled,
                        activity.getApplicationContext()
                                .getSharedPreferences("q42tv_consent", 0)
                                .getBoolean("crash_reports", false));
                break;
            }
            case 1: {
                PreferencesActivity activity = (PreferencesActivity) target;
                int baseId = PreferencesActivity.baseId;
                // The stored analytics value is read through ConsentWriter.getPrefs, also
                // defaulting to false, and the new state becomes the second argument.
                ConsentWriter.write(activity, ConsentWriter.getPrefs(activity)
                        .getBoolean("analytics", false), enabled);
                break;
            }
            default:
                ((OfflineDownloadStore) target).setWifiOnly(enabled);
                break;
        }
    }
}
