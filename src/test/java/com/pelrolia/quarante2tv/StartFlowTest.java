/*
 * Drives the app's start-up screens under Robolectric. Each test launches a screen, runs the main
 * looper, and reads the intent that screen started back from the shadow application to learn where
 * it routed. The next screen is built from that same intent and driven by clicks. The test then
 * checks what was written to shared preferences and to NotificationSettings. One API server is
 * started for the whole class, and every test begins with a validated network, so only the offline
 * test takes the no-internet route.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelrolia.quarante2tv.activities.ConsentActivity;
import com.pelrolia.quarante2tv.activities.IntroActivity;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.activities.NoInternetActivity;
import com.pelrolia.quarante2tv.activities.SplashActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import settings.NotificationSettings;
import stubs.server.ApiServer;

/** The app's start: splash routing, intro, consent and the no-internet screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Replaced in every setUp; the helpers below read started activities and preferences through
     * it.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        // The splash preloads the home feed: point the app at the API server stand-in (before the
        // application builds its API client).
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Online by default, so the splash routes to the intro or the main shell; the offline test
        // turns this off itself.
        setNetwork(true);
    }

    private void setNetwork(boolean validated) {
        // With validated false the splash routes to NoInternetActivity, as
        // withoutNetworkRetryReturnsToTheSplashOnceOnline shows.
        HostNetwork.set(app, validated);
    }

    /** Runs the splash through its animation and returns the screen it opens. */
    private Intent launchSplash() {
        return launchSplash(new Intent(app, SplashActivity.class));
    }

    private Intent launchSplash(Intent intent) {
        // setup() runs create, start and resume. The 4-second idle then runs the tasks the splash
        // posted for that window, including the one that starts the next screen. Idling for less
        // could leave nothing started, and nextStarted would fail.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return nextStarted();
    }

    private Intent nextStarted() {
        // Each call consumes the oldest started intent, so callers must read intents in the order
        // the screens started them.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        return next;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchGoesThroughIntroAndConsentToTheMainShell() {
        Intent toIntro = launchSplash();
        assertEquals(IntroActivity.class.getName(), toIntro.getComponent().getClassName());

        // Built from the splash's own intent, so the intro receives whatever extras the splash put
        // on it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.view_pager);
        Button next = intro.findViewById(R.id.btn_next);
        // Three pages: two taps reach index 2, where the button reads DONE, and the third tap
        // leaves the intro.
        assertEquals(3, pager.getAdapter().getItemCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.DONE), next.getText().toString());
        next.performClick();
        Intent toConsent = nextStarted();
        assertEquals(ConsentActivity.class.getName(), toConsent.getComponent().getClassName());
        // Skip on the first page leaves for the consent screen too.
        Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get().findViewById(R.id.btn_skip).performClick();
        // A fresh intro instance, so Skip is tested from page 0 rather than from the last page.
        assertEquals(ConsentActivity.class.getName(), nextStarted().getComponent().getClassName());

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, toConsent).setup().get();
        SwitchMaterial notifications = consent.findViewById(R.id.rowConsentNotifications).findViewById(R.id.rowSwitch);
        // The notifications switch starts on; the row tap below turns it off, which is why
        // notifications end disabled.
        assertTrue(notifications.isChecked());
        // Tapping a row flips its switch; confirm stores the switches as they stand.
        consent.findViewById(R.id.rowConsentNotifications).performClick();
        consent.findViewById(R.id.rowConsentAnalytics).performClick();
        consent.findViewById(R.id.btnConsentConfirm).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Analytics was tapped on and is stored true. The crash-reports row was not tapped and is
        // stored false, so its switch stood off.
        SharedPreferences consentPrefs = prefs("q42tv_consent");
        assertTrue(consentPrefs.getBoolean("analytics", false));
        assertFalse(consentPrefs.getBoolean("crash_reports", true));
        assertFalse(NotificationSettings.getInstance(app).isEnabled());
        // Confirming consent also clears isFirstLogin; that stored flag is what sends later
        // launches past the intro.
        assertFalse(prefs("42TVPrefs").getBoolean("isFirstLogin", true));
    }

    @Test
    public void consentButtonsStoreAllOrNothing() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        consent.findViewById(R.id.btnConsentAcceptAll).performClick();
        // Notifications on Android 13+: the system permission is asked first, the main shell opens on its answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(consent).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        // Feeding a denial still opens the main shell, and the app's own notification setting
        // stays on, as the assertion below shows.
        consent.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs("q42tv_consent").getBoolean("analytics", false));
        assertTrue(prefs("q42tv_consent").getBoolean("crash_reports", false));
        assertTrue(NotificationSettings.getInstance(app).isEnabled());

        // A second instance writes over the answers stored by Accept all, so every flag reads
        // false afterwards.
        consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        consent.findViewById(R.id.btnConsentRefuseAll).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs("q42tv_consent").getBoolean("analytics", true));
        assertFalse(prefs("q42tv_consent").getBoolean("crash_reports", true));
        assertFalse(NotificationSettings.getInstance(app).isEnabled());
    }

    @Test
    public void laterLaunchGoesStraightToTheMainShell() {
        // The first run ends with an answer on the consent screen; later launches read it back.
        Robolectric.buildActivity(ConsentActivity.class).setup().get()
                .findViewById(R.id.btnConsentRefuseAll).performClick();
        // Consumes the main-shell intent started by refuse-all, so launchSplash reads the splash's
        // own intent next.
        nextStarted();

        // A target carried by the launch (a tapped notification) is handed on to the main shell.
        Intent launch = new Intent(app, SplashActivity.class)
                .putExtra("extra_nav_target_kind", "VIDEO").putExtra("extra_nav_target_id", 42L);
        Intent toMain = launchSplash(launch);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The splash marks the intent it sends to the main shell with extra_from_splash and copies
        // both nav-target extras unchanged.
        assertTrue(toMain.getBooleanExtra("extra_from_splash", false));
        assertEquals("VIDEO", toMain.getStringExtra("extra_nav_target_kind"));
        assertEquals(42L, toMain.getLongExtra("extra_nav_target_id", 0L));
    }

    @Test
    public void withoutNetworkRetryReturnsToTheSplashOnceOnline() {
        // Turned off before launch, so the splash picks the no-internet route.
        setNetwork(false);
        Intent toNoInternet = launchSplash();
        assertEquals(NoInternetActivity.class.getName(), toNoInternet.getComponent().getClassName());

        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, toNoInternet).setup().get();
        Button retry = noInternet.findViewById(R.id.btnRetry);
        retry.performClick();
        // A 2-second idle lets the retry check finish. Still offline, the button comes back
        // enabled and the activity keeps running.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Still offline: the screen stays and the button is usable again.
        assertTrue(retry.isEnabled());
        assertFalse(noInternet.isFinishing());

        setNetwork(true);
        retry.performClick();
        // Online now: after this idle the screen has started the splash and is finishing, so Back
        // does not return to it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(noInternet.isFinishing());
    }
}
