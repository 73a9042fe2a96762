/*
 * Returns one random UUID string per install. It is created on the first call and stored in
 * private preferences, so every later call reads back the same value.
 */
package com.pelrolia.quarante2tv.data.remote;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Identifiant d'appareil aléatoire, créé au premier appel puis conservé dans les préférences. */
public final class DeviceIdProvider {

    private static final String PREFS = "q42tv_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceIdProvider() {
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        // An empty stored value is treated like a missing one and replaced.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
