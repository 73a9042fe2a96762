/*
 * Consent screen with three toggle rows for notifications, analytics and crash reports, whose
 * choice is recorded through Accept all, Refuse all or Confirm. saveConsent stores the analytics
 * and crash flags through ConsentWriter and the notification flag through NotificationSettings,
 * and may ask for the notification permission first. Both save branches end in openMainAndFinish,
 * which clears the first-login flag and forwards any navigation target from the launching intent
 * to MainActivity. The finishing flag limits saving to once per activity instance.
 */
package com.pelrolia.quarante2tv.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import navigation.NavigationTarget;
import navigation.NavTargetParser;
import settings.ConsentWriter;
import settings.NotificationSettings;

public class ConsentActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "42TVPrefs";
    private static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";
    /**
     * Registered in the constructor because result launchers must be registered before the
     * activity reaches STARTED; the callback ignores whether permission was granted and moves on
     * either way.
     */
    private final ActivityResultLauncher<String> notificationPermission;
    private SwitchMaterial notifications;
    private SwitchMaterial analytics;
    private SwitchMaterial crashReports;
    /**
     * Set by the first saveConsent call, so repeated taps cannot save twice or start MainActivity
     * more than once.
     */
    private boolean finishing;

    public ConsentActivity() {
        super();
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        ActivityResultCallback<Boolean> callback = granted -> openMainAndFinish();
        notificationPermission = registerForActivityResult(contract, callback);
    }

    /**
     * Fills the row at id with icon, title and subtitle and returns its switch preset to
     * defaultOn; tapping anywhere on the row flips the switch. Must run after setContentView,
     * since it finds views in the activity layout.
     */
    public final SwitchMaterial setupConsentRow(boolean defaultOn, int id, int iconRes, int titleRes, int subtitleRes) {
        View row = findViewById(id);
        ((ImageView) row.findViewById(R.id.rowIcon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(titleRes);
        ((TextView) row.findViewById(R.id.rowSubtitle)).setText(subtitleRes);
        SwitchMaterial sw = row.findViewById(R.id.rowSwitch);
        sw.setChecked(defaultOn);
        row.setOnClickListener(v -> sw.toggle());
        return sw;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content is drawn behind the system bars; passing false for light appearance asks for
        // light-coloured bar icons.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);

        setContentView(R.layout.activity_consent);

        // Notifications start on; analytics and crash reports start off until the user turns them
        // on.
        notifications = setupConsentRow(true, R.id.rowConsentNotifications,
                R.drawable.ic_notifications_24, R.string.consent_notifications,
                R.string.consent_notifications_subtitle);
        analytics = setupConsentRow(false, R.id.rowConsentAnalytics,
                R.drawable.ic_insights_24, R.string.consent_analytics,
                R.string.consent_analytics_subtitle);
        crashReports = setupConsentRow(false, R.id.rowConsentCrash,
                R.drawable.ic_bug_report_24, R.string.consent_crash,
                R.string.consent_crash_subtitle);

        // The switches are updated before saving so they match the values that are stored.
        findViewById(R.id.btnConsentAcceptAll).setOnClickListener(v -> {
            notifications.setChecked(true);
            analytics.setChecked(true);
            crashReports.setChecked(true);
            saveConsent(true, true, true);
        });

        findViewById(R.id.btnConsentRefuseAll).setOnClickListener(v -> {
            notifications.setChecked(false);
            analytics.setChecked(false);
            crashReports.setChecked(false);
            saveConsent(false, false, false);
        });

        findViewById(R.id.btnConsentConfirm).setOnClickListener(v ->
                saveConsent(
                        notifications.isChecked(),
                        analytics.isChecked(),
                        crashReports.isChecked()));

        getOnBackPressedDispatcher().addCallback(this, new ConsentBackCallback(this));
    }

    public final void saveConsent(boolean notifGranted, boolean analyticsGranted, boolean crashGranted) {
        if (finishing) return;
        finishing = true;

        // Consent is written before any permission prompt, so it is stored whatever the user
        // answers in the dialog.
        ConsentWriter.write(this, analyticsGranted, crashGranted);

        NotificationSettings.forContext(this).setEnabled(notifGranted);

        // Prompts only when notifications were chosen, the device runs Android 13 (TIRAMISU) or
        // newer where POST_NOTIFICATIONS is a runtime permission, and it is not yet granted (0 is
        // PERMISSION_GRANTED). Example: choosing notifications on Android 12 goes straight to
        // openMainAndFinish.
        if (notifGranted
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            notificationPermission.launch("android.permission.POST_NOTIFICATIONS");
        } else {
            openMainAndFinish();
        }
    }

    public final void openMainAndFinish() {
        // Stores isFirstLogin as false in the private 42TVPrefs file; apply writes it
        // asynchronously.
        getApplicationContext()
                .getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit().putBoolean(KEY_IS_FIRST_LOGIN, false).apply();

        Intent intent = new Intent(this, MainActivity.class);
        // A parsed target is passed on as its kind name and id extras; with no target,
        // MainActivity starts without them.
        NavigationTarget nt = NavTargetParser.fromIntent(getIntent());
        if (nt != null) {
            intent.putExtra("extra_nav_target_kind", nt.kind.name());
            intent.putExtra("extra_nav_target_id", nt.id);
        }
        startActivity(intent);
        // Called right after startActivity so the fade replaces the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
