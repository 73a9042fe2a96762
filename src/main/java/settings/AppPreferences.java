/*
 * Playback and launch settings stored in a private SharedPreferences file. Each setting is read
 * with a fixed default and written with apply(). The instance keeps no state of its own, so
 * separate instances see each other's writes through the shared file.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Réglages de lecture et d'ouverture de l'application (lecture automatique, sous-titres,
 * audio en arrière-plan, vitesse par défaut, son d'ouverture), gardés en SharedPreferences.
 */
public final class AppPreferences {
    /** Vitesses proposées ; les valeurs stockées sont toujours prises dans ce tableau. */
    public static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    /**
     * Renaming this file name or any key below leaves the values already stored under the old name
     * unread.
     */
    private static final String PREFS_NAME = "q42tv_settings";
    private static final String KEY_AUTOPLAY = "autoplay_next";
    private static final String KEY_SUBTITLES = "subtitles";
    private static final String KEY_BACKGROUND_AUDIO = "background_audio";
    private static final String KEY_SPEED = "default_speed";
    private static final String KEY_OPENING_SOUND = "opening_sound";

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        // The application context is used so a wrapper never holds an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** SharedPreferences are cached by the platform, so a light wrapper per call is enough. */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean isAutoplay() {
        // Autoplay defaults to on when nothing is stored.
        return prefs.getBoolean(KEY_AUTOPLAY, true);
    }

    public void setAutoplay(boolean enabled) {
        prefs.edit().putBoolean(KEY_AUTOPLAY, enabled).apply();
    }

    public boolean isSubtitles() {
        // Subtitles default to off when nothing is stored.
        return prefs.getBoolean(KEY_SUBTITLES, false);
    }

    public void setSubtitles(boolean enabled) {
        prefs.edit().putBoolean(KEY_SUBTITLES, enabled).apply();
    }

    public boolean isBackgroundAudio() {
        // Background audio defaults to on when nothing is stored.
        return prefs.getBoolean(KEY_BACKGROUND_AUDIO, true);
    }

    public void setBackgroundAudio(boolean enabled) {
        prefs.edit().putBoolean(KEY_BACKGROUND_AUDIO, enabled).apply();
    }

    public float getSpeed() {
        // Defaults to normal speed, 1.0, when nothing is stored.
        return prefs.getFloat(KEY_SPEED, 1.0f);
    }

    public void setSpeed(float speed) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new speed.
        prefs.edit().putFloat(KEY_SPEED, speed).apply();
    }

    public boolean isOpeningSound() {
        // The opening sound defaults to on when nothing is stored.
        return prefs.getBoolean(KEY_OPENING_SOUND, true);
    }

    public void setOpeningSound(boolean enabled) {
        prefs.edit().putBoolean(KEY_OPENING_SOUND, enabled).apply();
    }
}
