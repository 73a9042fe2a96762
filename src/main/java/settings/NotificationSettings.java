/*
 * Wraps one private preferences file that holds four boolean switches, each read with a default of
 * true, so a user who never touched these settings gets every kind of notification. Each setter
 * writes a single key with apply(), and every wrapper opens the same file through the application
 * context, so a value set through one wrapper is seen by any other. The alias methods at the end
 * only forward to the four pairs and add no keys or state of their own.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Choix de notifications de l'utilisateur : interrupteur général, nouveaux épisodes,
 * rappels de tournage et messages. Le service de push les lit avant d'afficher.
 */
public final class NotificationSettings {
    private static final String PREFS_NAME = "q42tv_notifications";
    private static final String KEY_ALL = "all";
    private static final String KEY_EPISODES = "episodes";
    private static final String KEY_SHOOTS = "shoots";
    private static final String KEY_MESSAGES = "messages";

    /**
     * Fetched once in the constructor; getInstance builds a new wrapper on every call, so two
     * results are never the same object.
     */
    private final SharedPreferences prefs;

    private NotificationSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** SharedPreferences are cached by the platform, so a light wrapper per call is enough. */
    public static NotificationSettings getInstance(Context context) {
        return new NotificationSettings(context);
    }

    /**
     * Same result as getInstance.
     */
    public static NotificationSettings forContext(Context context) {
        return getInstance(context);
    }

    public boolean isAll() {
        return prefs.getBoolean(KEY_ALL, true);
    }

    public void setAll(boolean enabled) {
        prefs.edit().putBoolean(KEY_ALL, enabled).apply();
    }

    public boolean isEpisodes() {
        return prefs.getBoolean(KEY_EPISODES, true);
    }

    public void setEpisodes(boolean enabled) {
        prefs.edit().putBoolean(KEY_EPISODES, enabled).apply();
    }

    public boolean isShoots() {
        return prefs.getBoolean(KEY_SHOOTS, true);
    }

    public void setShoots(boolean enabled) {
        prefs.edit().putBoolean(KEY_SHOOTS, enabled).apply();
    }

    public boolean isMessages() {
        return prefs.getBoolean(KEY_MESSAGES, true);
    }

    public void setMessages(boolean enabled) {
        prefs.edit().putBoolean(KEY_MESSAGES, enabled).apply();
    }

    // Names used by the consent screen, the drawer and the push service.

    public boolean isEnabled() {
        return isAll();
    }

    /**
     * Writes only the "all" key; the episodes, shoots and messages keys keep their own values.
     */
    public void setEnabled(boolean enabled) {
        setAll(enabled);
    }

    /**
     * Reads the episodes key, so it always agrees with isEpisodes.
     */
    public boolean isNewVideoEnabled() {
        return isEpisodes();
    }

    public boolean isShootReminderEnabled() {
        return isShoots();
    }

    public boolean isMessageEnabled() {
        return isMessages();
    }
}
