/*
 * Drives the real MainActivity against the stub server through one long scenario that builds on
 * its own state. It starts at the navigation graph's start destination, visits every bottom-bar
 * tab, and checks the drawer's guest buttons and a drawer route. It then flips the online LiveData
 * to show and hide the offline banner, replays a fast drop-and-return through the app's network
 * callbacks, and ends with the exit dialog on back. Each step is followed by idle() or settle() so
 * posted UI work runs before the assertions.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationView;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.auth.AuthActivity;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.pelrolia.quarante2tv.utils.NetworkStateCallback;
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation;
import com.qamar.curvedbottomnaviagtion.NavItem;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.server.ApiServer;

/** The main shell: bottom bar, drawer routing (guest), back at the start destination, offline banner. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Runs the main-looper tasks that fall due within one second of simulated time; anything
     * scheduled later stays pending.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the drawer's slide run to its end (Robolectric draws no frames, so the scroller is stepped here). */
    private static void settle(DrawerLayout drawer) {
        // Forty steps of 20 ms cover 800 ms of simulated time. computeScroll() moves the drawer
        // one step each time, so isDrawerOpen() reflects the end of the animation.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string. contentEquals
     * compares the characters, so a spanned CharSequence still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void shellSwitchesTabsRoutesTheDrawerAsksBeforeLeavingAndShowsTheOfflineBanner() throws Exception {
        // Marks the app online before the activity exists, so the later false-then-true sequence
        // is a real change in both directions.
        ConnectivityUtils.observeOnline(RuntimeEnvironment.getApplication()).setValue(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavController nav = MainActivity.getNavController(activity);
        int start = nav.getGraph().getStartDestinationId();
        assertEquals(start, nav.getCurrentDestination().getId());

        // Bottom bar: a tap on an item opens its tab and selects it.
        CurvedBottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        // Each cell is clicked in order, and both the current destination and the bar's selected
        // id must equal the id of the matching entry; a tab that navigates without updating the
        // selection fails.
        for (int i = 0; i < bar.a.size(); i++) {
            ((View) bar.getCells().get(i)).performClick();
            idle();
            assertEquals(((NavItem) bar.a.get(i)).a, nav.getCurrentDestination().getId());
            assertEquals(((NavItem) bar.a.get(i)).a, bar.getSelectedId());
        }
        // Returns to the start destination, because the drawer routing and the exit-dialog checks
        // below expect to begin there.
        activity.navigateToHome();
        idle();

        // Drawer: the top-bar button opens it; as a guest, sign in and sign up open the sign-in screen.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        activity.findViewById(R.id.btnMenu).performClick();
        settle(drawerLayout);
        assertTrue(MainActivity.getDrawer(activity).isDrawerOpen());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.footer_text)).getText().toString());
        activity.findViewById(R.id.btnDrawerSignIn).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check; sign-up below does the same with false.
        assertFalse(signIn.getBooleanExtra("start_register", true));
        activity.findViewById(R.id.btnDrawerSignUp).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("start_register", false));

        // A drawer entry routes to its page and closes the drawer; back returns to the start destination.
        NavigationView drawerMenu = activity.findViewById(R.id.navigationView);
        // Fires the menu item's selection handling as a tap would, without needing the drawer's
        // view hierarchy.
        drawerMenu.getMenu().performIdentifierAction(R.id.navOffresMedias, 0);
        settle(drawerLayout);
        assertEquals(R.id.navOffresMedias, nav.getCurrentDestination().getId());
        assertFalse(MainActivity.getDrawer(activity).isDrawerOpen());
        // From a drawer destination, back navigates to the start destination rather than showing
        // the exit dialog.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(start, nav.getCurrentDestination().getId());

        // Offline banner: shown when the network drops, gone when it returns.
        View host = activity.findViewById(R.id.snackbarHost);
        // Sets the shared online LiveData directly, so this part tests only the banner's reaction
        // and not network detection.
        ConnectivityUtils.observeOnline(activity).setValue(false);
        idle();
        assertTrue(shows(host, activity.getString(R.string.offline_banner)));
        ConnectivityUtils.observeOnline(activity).setValue(true);
        idle();
        assertFalse(shows(host, activity.getString(R.string.offline_banner)));
        assertTrue(shows(host, activity.getString(R.string.online_again)));
        // The network drops and returns before the main thread catches up: the app ends online.
        HostNetwork.set(activity, true);
        idle();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Only the app's NetworkStateCallback instances get the empty set then the online set back
        // to back, before the main thread runs; the final value must be online, so a late-arriving
        // "offline" update must not overwrite it.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (!(callback instanceof NetworkStateCallback)) continue;
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), online);
        }
        idle();
        assertTrue(ConnectivityUtils.observeOnline(activity).getValue());
        assertFalse(shows(host, activity.getString(R.string.offline_banner)));

        // Back at the start destination asks before leaving; "Quitter" closes the app.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains every pending main-looper task, not only those due within a second, so the finish
        // triggered by the button has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
