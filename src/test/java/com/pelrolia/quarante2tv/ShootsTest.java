/*
 * Brings the app online, signs out any user and opens MainActivity, then reaches the shoots page
 * through the drawer menu. All checks walk the shoots RecyclerView. Before each search or count, a
 * forced measure and layout at a fixed large size attaches every card as a child. The guest
 * reminder must show a sign-in message. A session from authFirebase is then saved straight into
 * SessionStore, and the same button must subscribe on the server and in SubscriptionRepository.
 * Last, each card button's started intent is popped from the application's queue in click order.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.UiWait.idle;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.AuthResponse;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/**
 * The drawer's "Tournages" page shows the next shoot with its countdown, filters by
 * chip, asks a guest to sign in before a reminder and subscribes a signed-in user's shoot (server
 * and topic), and starts the share, calendar and route intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void nextShootCountdownChipsReminderAndIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the host network and the observed online LiveData are set, so screens see the app
        // as online.
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        AccountRepository account = AccountRepository.getInstance(app);
        // A non-null user means a session is present, which would skip the guest path checked
        // below.
        if (account.getUser().getValue() != null) account.signOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navShoots, 0);
        idle();
        // nav_shoots is the navigation destination's id, distinct from the navShoots menu item id.
        assertEquals(R.id.nav_shoots, MainActivity.getNavController(activity).getCurrentDestination().getId());
        RecyclerView list = activity.findViewById(R.id.rvShoots);

        // Hero: the next shoot (in 3 days at 10:00) and its countdown; chips: all + its team members; 3 cards.
        waitFor(() -> shows(list, "Prochain tournage") && shows(list, "Match de handball féminin"));
        View hero = list.findViewById(R.id.shootHero);
        assertEquals("Tournage au marché de Noël", ((TextView) hero.findViewById(R.id.shootHeroTitle)).getText().toString());
        int days = Integer.parseInt(((TextView) hero.findViewById(R.id.cdDays)).getText().toString());
        // Both 2 and 3 are accepted so the assertion does not depend on the hour the test runs.
        assertTrue(days == 2 || days == 3);
        // count only finds shootTitle, which the hero lacks (it uses shootHeroTitle), so this
        // counts the cards alone.
        assertEquals(3, count(list, R.id.shootTitle));

        // Chip of member 3 (only on the handball shoot): one card left; "Tous" brings the three back.
        click(list, "Tous");
        assertEquals(3, count(list, R.id.shootTitle));
        // The chip's label is read from the API, so it matches whatever full name the data gives
        // member 3.
        click(list, fullName(app, 3));
        assertEquals(1, count(list, R.id.shootTitle));
        assertTrue(shows(list.findViewById(R.id.shootTitle), "Match de handball féminin"));
        click(list, "Tous");

        // Guest: the reminder asks to sign in and reminds nothing.
        hero.findViewById(R.id.btnHeroRemind).performClick();
        idle();
        // Searched from the decor view rather than the list, so the message is found wherever it
        // is shown.
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.shoot_remind_login)));

        // Signed in: the reminder subscribes the shoot on the server and its topic shoot_1.
        ApiService api = ApiClient.getApiService(app);
        // Bypasses the sign-in screens: the session from authFirebase is saved the way a sign-in
        // would save it.
        AuthResponse session = api.authFirebase("stub-id-token:u-shoot:shoot@ex.fr", "Shoot", "Robolectric").execute().body().getData();
        SessionStore.saveSession(session.token, session.user);
        // The hero is looked up again rather than reusing the earlier reference, which may no
        // longer be the bound view.
        list.findViewById(R.id.shootHero).findViewById(R.id.btnHeroRemind).performClick();
        waitFor(() -> shows(list.findViewById(R.id.shootHero), activity.getString(R.string.shoot_reminded)));
        Event first = api.getUpcomingShoots().execute().body().getData().getShoots().get(0);
        assertTrue(first.isReminded());
        assertEquals(6, first.getInterestedCount());
        // Ids are stored as strings, so shoot 1 appears as "1" in the shoot_ids set.
        assertTrue(SubscriptionRepository.getInstance(app).getStoredIds("shoot_ids").contains("1"));

        // Share, add to calendar and route start their intents.
        shadowOf(app).clearNextStartedActivities();
        // firstCard takes the first child with a share button, i.e. the first shoot card, not the
        // hero.
        View card = firstCard(list);
        card.findViewById(R.id.btnShootShare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Tournage au marché de Noël"));
        card.findViewById(R.id.btnShootCalendar).performClick();
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Tournage au marché de Noël", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar begin time must equal the server's start in milliseconds; 0 would mean the
        // extra is missing.
        assertEquals(first.getStartsAtMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        card.findViewById(R.id.btnShootRoute).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getData().toString().startsWith("geo:47.748,-3.366"));
    }

    private static String fullName(Application app, long memberId) throws Exception {
        return ApiClient.getApiService(app).getTeamMember(memberId).execute().body().getData().getFullName();
    }

    /**
     * Returns the first attached child with a share button, or fails if layout produced none.
     */
    private static View firstCard(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btnShootShare) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no shoot card");
    }

    /**
     * Lays out before the search so cards are attached, idles after the click so the filter
     * applies, and lays out again so later counts see the new adapter contents.
     */
    private static void click(RecyclerView list, String text) {
        layout(list);
        View view = find(list, text);
        if (view == null) throw new AssertionError("not shown: " + text);
        view.performClick();
        idle();
        layout(list);
    }

    private static int count(RecyclerView list, int id) {
        layout(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) n++;
        }
        return n;
    }

    /**
     * 8000 px of height lets every card fit; a RecyclerView attaches only the children its height
     * covers, so a short list would undercount.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /**
     * Depth-first search for a TextView whose text equals the given one exactly; only the view's
     * own visibility is checked, not its parents'.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Lays out a RecyclerView first, since its children exist only after layout.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof RecyclerView) layout((RecyclerView) view);
        return find(view, text) != null;
    }
}
