package com.pelrolia.quarante2tv.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.c1_2;

import app.callbacks.ConsentResultCallback;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import compat.CompatActivity;
import decor.DecorViewHelper;
import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import insets.InsetsControllerLegacy;
import navigation.NavTarget;
import navigation.NavTargetParser;
import poster.PosterBinder;
import result.PermissionLauncher;
import settings.ConsentWriter;
import settings.NotificationSettings;
import windowing.WindowUtils;

public class ConsentActivity extends CompatActivity {
    private static final String PREFS_NAME = "42TVPrefs";
    private static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";
    private final PermissionLauncher notificationPermission;
    private SwitchMaterial notifications;
    private SwitchMaterial analytics;
    private SwitchMaterial crashReports;
    /**
     * Set on the first save so repeated taps cannot write consent twice or open the main screen
     * more than once.
     */
    private boolean finishing;

    public ConsentActivity() {
        super();
        // The contract and callback are registered in the constructor because result launchers
        // must be registered before the activity is started.
        c1_2 contract = new c1_2(3);
        ConsentResultCallback callback = new ConsentResultCallback(this, 14);
        notificationPermission = registerForResult(callback, contract);
    }

    /**
     * The whole row is clickable; its listener is given the switch so tapping anywhere on the row
     * can act on it. The row must contain rowIcon, rowTitle, rowSubtitle and rowSwitch.
     */
    public final SwitchMaterial setupConsentRow(boolean defaultOn, int id, int iconRes, int titleRes, int subtitleRes) {
        View row = findViewById(id);
        ((ImageView) row.findViewById(R.id.rowIcon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(titleRes);
        ((TextView) row.findViewById(R.id.rowSubtitle)).setText(subtitleRes);
        SwitchMaterial sw = row.findViewById(R.id.rowSwitch);
        sw.setChecked(defaultOn);
        row.setOnClickListener(new androidx.mediarouter.app.c_2(sw, 4));
        return sw;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status and navigation bar icons are set dark-content off because the consent screen
        // draws behind them.
        WindowUtils.setEdgeToEdge(getWindow(), false);
        Window window = getWindow();
        DecorViewHelper decorViewHelper = new DecorViewHelper(getWindow().getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        PosterBinder controller;
        // Pick the insets controller by API level, newest first, so each device gets the highest
        // supported implementation.
        if (sdk >= 35) {
            controller = new InsetsControllerApi35(window, decorViewHelper);
        } else if (sdk >= 30) {
            controller = new InsetsControllerApi30(window, decorViewHelper);
        } else if (sdk >= 26) {
            controller = new InsetsControllerApi26(window, decorViewHelper);
        } else {
            controller = new InsetsControllerLegacy(window, decorViewHelper);
        }
        controller.setLightStatusBars(false);
        controller.setLightNavigationBars(false);

        setContentView(R.layout.activity_consent);

        // Notifications default to on; analytics and crash reports default to off until the user
        // opts in.
        notifications = setupConsentRow(true, R.id.rowConsentNotifications,
                R.drawable.ic_notifications_24, R.string.consent_notifications,
                R.string.consent_notifications_subtitle);
        analytics = setupConsentRow(false, R.id.rowConsentAnalytics,
                R.drawable.ic_insights_24, R.string.consent_analytics,
                R.string.consent_analytics_subtitle);
        crashReports = setupConsentRow(false, R.id.rowConsentCrash,
                R.drawable.ic_bug_report_24, R.string.consent_crash,
                R.string.consent_crash_subtitle);

        // The switches are updated before saving so they show the choice while the screen closes.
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

        getBackDispatcher().addCallback(this, new ConsentBackCallback(this));
    }

    /**
     * Analytics and crash consent are written before any permission prompt, so they persist even
     * if the prompt is refused.
     */
    public final void saveConsent(boolean notifGranted, boolean analyticsGranted, boolean crashGranted) {
        if (finishing) return;
        finishing = true;

        ConsentWriter.write(this, analyticsGranted, crashGranted);

        NotificationSettings.forContext(this).setEnabled(notifGranted);

        // On API 33 and above, notifications need a runtime grant; a result other than 0 (not
        // granted) launches the request, and this method does not open the main screen in that
        // case.
        if (notifGranted
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && h0.d_2.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            notificationPermission.launch("android.permission.POST_NOTIFICATIONS");
        } else {
            openMainAndFinish();
        }
    }

    public final void openMainAndFinish() {
        // Clearing the first-login flag marks onboarding as done before leaving.
        getApplicationContext()
                .getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit().putBoolean(KEY_IS_FIRST_LOGIN, false).apply();

        Intent intent = new Intent(this, MainActivity.class);
        // A pending navigation target from the launch intent is forwarded so the main screen can
        // still open it.
        NavTarget nt = NavTargetParser.parse(getIntent());
        if (nt != null) {
            intent.putExtra("extra_nav_target_kind", nt.kind.name());
            intent.putExtra("extra_nav_target_id", nt.id);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finished so back does not return to the consent screen.
        finish();
    }
}
