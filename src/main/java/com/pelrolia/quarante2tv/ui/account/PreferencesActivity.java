/*
 * Builds the preferences screen. Each switch row is filled by setupToggleRow from a stored value
 * and gets a listener that writes the new state back. Hand-built rows and the back button send
 * their clicks to PreferencesClickRouter with a mode number. Values come from the AppPreferences,
 * OfflineDownloadStore and NotificationSettings singletons and from a consent SharedPreferences
 * file. showSpeedDialog lists AppPreferences.SPEEDS, and onSpeedSelected saves the pick and
 * rewrites speedSubtitle, which onCreate must already have assigned.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;



import settings.AppPreferences;
import settings.NotificationSettings;

/**
 * Preferences screen: autoplay, subtitles, speed, background audio, Wi-Fi only, plus 4
 * notification toggles (all / episodes / shoots / messages) and opening-sound toggle.
 */
public class PreferencesActivity extends AppCompatActivity {
    /** Read by the row listeners of this screen (no value of its own). */
    public static int baseId;
    public static int requestID;


    private com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore downloads;
    private AppPreferences prefs;
    /**
     * Kept so that onSpeedSelected can refresh the speed row after a new speed is saved.
     */
    private TextView speedSubtitle;

    /**
     * Fills a shared row layout that must hold rowIcon, rowTitle, rowSubtitle and rowSwitch, since
     * a missing id gives a null view and the call on it throws. The switch is set to the stored
     * state without calling onToggle, so opening the screen writes nothing.
     */
    public final void setupToggleRow(int rowId, int iconRes, int titleRes, int subtitleRes, boolean checked, ToggleCallback onToggle) {
        View row = findViewById(rowId);
        ((ImageView) row.findViewById(R.id.rowIcon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(titleRes);
        ((TextView) row.findViewById(R.id.rowSubtitle)).setText(subtitleRes);
        SwitchMaterial toggle = (SwitchMaterial) row.findViewById(R.id.rowSwitch);
        toggle.setChecked(checked);
        // The switch is flipped before the callback runs, so the callback gets the state now
        // shown; a switch that was on reports false.
        row.setOnClickListener(v -> { toggle.toggle(); onToggle.onToggled(toggle.isChecked()); });
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draw edge-to-edge and configure the system bar appearance.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        // Passing false asks for light system bar icons, which suit a dark background behind the
        // bars.
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        setContentView(R.layout.activity_preferences);
        // The stores are fetched before any row is built because the rows below read their initial
        // states from them.
        prefs = AppPreferences.getInstance(this);
        downloads = com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore.getInstance(this);

        findViewById(R.id.btnBack).setOnClickListener(new PreferencesClickRouter(this, 0));

        // PrefToggleListener mode 1 writes autoplay, 2 writes subtitles and 3 writes background
        // audio, each paired with the getter that gives the row its checked state; mode 0 is used
        // for opening sound below.
        setupToggleRow(R.id.rowAutoplay, R.drawable.ic_skip_next_24, R.string.prefs_autoplay, R.string.prefs_autoplay_subtitle, prefs.isAutoplay(), new PrefToggleListener(prefs, 1));
        setupToggleRow(R.id.rowSubtitles, R.drawable.ic_subtitles_24, R.string.prefs_subtitles, R.string.prefs_subtitles_subtitle, prefs.isSubtitles(), new PrefToggleListener(prefs, 2));
        setupToggleRow(R.id.rowBackgroundAudio, R.drawable.ic_volume_up_24, R.string.prefs_background_audio, R.string.prefs_background_audio_subtitle, prefs.isBackgroundAudio(), new PrefToggleListener(prefs, 3));
        // Le réglage Wi-Fi se lit et s'écrit dans les téléchargements.
        setupToggleRow(R.id.rowWifi, R.drawable.ic_wifi_24, R.string.downloads_wifi_only, R.string.prefs_wifi_subtitle, downloads.isWifiOnly(), new ToggleListener(downloads, 2));

        setupToggleRow(R.id.rowOpeningSound, R.drawable.ic_volume_up_24, R.string.prefs_opening_sound, R.string.prefs_opening_sound_subtitle, prefs.isOpeningSound(), new PrefToggleListener(prefs, 0));

        NotificationSettings notifs = NotificationSettings.getInstance(this);

        // Each notification row pairs a getter with the NotificationToggleListener mode for the
        // same setting: 0 all, 1 episodes, 2 shoots, 3 messages.
        setupToggleRow(R.id.rowNotifAll, R.drawable.ic_notifications_24, R.string.prefs_notif_all, R.string.prefs_notif_all_subtitle, notifs.isAll(), new NotificationToggleListener(notifs, 0));
        setupToggleRow(R.id.rowNotifEpisodes, R.drawable.ic_notifications_24, R.string.prefs_notif_episodes, R.string.prefs_notif_episodes_subtitle, notifs.isEpisodes(), new NotificationToggleListener(notifs, 1));
        setupToggleRow(R.id.rowNotifShoots, R.drawable.ic_notifications_24, R.string.prefs_notif_shoots, R.string.prefs_notif_shoots_subtitle, notifs.isShoots(), new NotificationToggleListener(notifs, 2));
        setupToggleRow(R.id.rowNotifMessages, R.drawable.ic_notifications_24, R.string.prefs_notif_messages, R.string.prefs_notif_messages_subtitle, notifs.isMessages(), new NotificationToggleListener(notifs, 3));
        // Built by hand rather than through setupToggleRow: it gets an icon, a title and a
        // subtitle made visible here, and its clicks go to PreferencesClickRouter mode 1.
        View systemRow = findViewById(R.id.rowNotifSystem);
        ((ImageView) systemRow.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_settings_24);
        ((TextView) systemRow.findViewById(R.id.rowTitle)).setText(R.string.prefs_notif_system);
        TextView sysSub = systemRow.findViewById(R.id.rowSubtitle);
        sysSub.setText(R.string.prefs_notif_system_subtitle);
        sysSub.setVisibility(View.VISIBLE);
        systemRow.setOnClickListener(new PreferencesClickRouter(this, 1));

        // Données statistiques : autorisations explicites (ANALYTICS / CRASH_REPORTS).
        SharedPreferences consent = getApplicationContext().getSharedPreferences("q42tv_consent", Context.MODE_PRIVATE);
        // The consent switches start from the q42tv_consent preferences, and a key never stored
        // reads as false, so both show off until set.
        setupToggleRow(
                R.id.rowPrivacyAnalytics,
                R.drawable.ic_insights_24,
                R.string.prefs_privacy_analytics,
                R.string.prefs_privacy_analytics_subtitle,
                consent.getBoolean("analytics", false),
                new ToggleListener(this, 0));
        setupToggleRow(
                R.id.rowPrivacyCrash,
                R.drawable.ic_bug_report_24,
                R.string.prefs_privacy_crash,
                R.string.prefs_privacy_crash_subtitle,
                consent.getBoolean("crash_reports", false),
                new ToggleListener(this, 1));

        // Built by hand like the system row, with its clicks sent to PreferencesClickRouter mode
        // 2.
        View hiddenMembersRow = findViewById(R.id.rowHiddenMembers);
        ((ImageView) hiddenMembersRow.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_visibility_off_24);
        ((TextView) hiddenMembersRow.findViewById(R.id.rowTitle)).setText(R.string.prefs_hidden_members);
        TextView hiddenSub = hiddenMembersRow.findViewById(R.id.rowSubtitle);
        hiddenSub.setText(R.string.prefs_hidden_members_subtitle);
        hiddenSub.setVisibility(View.VISIBLE);
        hiddenMembersRow.setOnClickListener(new PreferencesClickRouter(this, 2));

        View speedRow = findViewById(R.id.rowSpeed);
        ((ImageView) speedRow.findViewById(R.id.rowIcon)).setImageResource(R.drawable.ic_speed_24);
        ((TextView) speedRow.findViewById(R.id.rowTitle)).setText(R.string.prefs_speed);
        speedSubtitle = speedRow.findViewById(R.id.rowSubtitle);
        speedSubtitle.setVisibility(View.VISIBLE);
        speedRow.setOnClickListener(new PreferencesClickRouter(this, 3));
        // Formatting uses the pattern 0.## with French symbols, so 1.5 gives 1,5, 1.25 gives 1,25
        // and 1.0 gives 1.
        speedSubtitle.setText(getString(R.string.prefs_speed_subtitle, getString(R.string.player_speed_value, new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRENCH)).format(prefs.getSpeed()))));
        // The entrance animation runs only on a fresh start; on recreation with saved state, such
        // as after rotation, the content appears without it.
        if (savedInstanceState == null) FormUtils.animateEntrance((ViewGroup) findViewById(R.id.prefsContent));
    }
    /**
     * Makes one label per SPEEDS entry, formatted like the subtitle, and preselects the entry
     * equal to the saved speed.
     */
    public static void showSpeedDialog(PreferencesActivity activity) {
        float[] speeds = AppPreferences.SPEEDS;
        String[] labels = new String[speeds.length];
        // Index 2 stays preselected when no entry exactly equals the saved speed, because the
        // floats are compared with ==. If several entries match, the last one wins.
        int checked = 2;
        for (int i = 0; i < speeds.length; i++) {
            labels[i] = activity.getString(R.string.player_speed_value, new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRENCH)).format(speeds[i]));
            if (speeds[i] == activity.prefs.getSpeed()) checked = i;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.prefs_speed);
        // The listener receives the clicked index w, which onSpeedSelected uses to read the same
        // array the labels were built from.
        DialogInterface.OnClickListener listener = (d, w) -> onSpeedSelected(activity, speeds, d, w);
        // Single-choice list of the available speeds.
        builder.setSingleChoiceItems(labels, checked, listener);
        builder.show();
    }
    /**
     * Saves speeds[w], then builds the subtitle from the value read back from prefs, so the row
     * shows what was stored.
     */
    public static void onSpeedSelected(PreferencesActivity activity, float[] speeds, DialogInterface d, int w) {
        activity.prefs.setSpeed(speeds[w]);
        activity.speedSubtitle.setText(activity.getString(R.string.prefs_speed_subtitle, activity.getString(R.string.player_speed_value, new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRENCH)).format(activity.prefs.getSpeed()))));
        // A single-choice list does not close on a pick, so the dialog is dismissed here.
        d.dismiss();
    }
}
