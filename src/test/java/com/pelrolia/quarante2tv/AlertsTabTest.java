/*
 * Follows the Alerts tab of MainActivity while the shared ApiServer is switched between reachable
 * and unreachable: the unread dot on the bottom bar, the error and retry states of the first page,
 * paging with a failing second page, pull to refresh, an emoji reaction, a share, and the seen
 * marker that clears the dot. Each step polls with waitFor. serverAlert fetches the server's own
 * copy of an alert through ApiClient, so the counts on a card can be compared with the stored
 * ones.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.model.Post;
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation;
import com.qamar.curvedbottomnaviagtion.NavItem;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** The Alerts tab against the server replacement (12 alerts, pages of 10). */
@RunWith(RobolectricTestRunner.class)
public class AlertsTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void feedPagesRetriesRefreshesReactsSharesAndClearsTheTabDot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        // Alerts were seen once, long ago: the server's newest one is news for the tab's dot.
        app.getSharedPreferences("q42tv_alerts_seen", Context.MODE_PRIVATE).edit()
                .putLong("last_seen_published_at", 1000L).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CurvedBottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        waitFor(() -> "!".equals(alertsItem(bar).d));

        // Server down: the tab shows the error state; "Réessayer" loads the first page once it is back.
        ApiServer.setSharedReachable(false);
        activity.navigateTo(R.id.nav_alerts);
        idle();
        // Opening the tab clears the dot at once, even while the server is unreachable.
        assertEquals("empty", alertsItem(bar).d);
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        View root = tab.requireView();
        View retry = root.findViewById(R.id.btnAlertsRetry);
        waitFor(retry::isShown);
        ApiServer.setSharedReachable(true);
        retry.performClick();
        RecyclerView list = root.findViewById(R.id.rvAlerts);
        // Ten alert rows is one full page.
        waitFor(() -> count(list, 2) == 10);
        assertTrue(count(list, 1) >= 2); // date rows between the days
        assertTrue(!retry.isShown());

        // Scrolling down loads page 2; it fails once, the footer's "Réessayer" loads it.
        ApiServer.setSharedReachable(false);
        // A scroll far past the end reaches the bottom of the list, which is what asks for the
        // next page.
        list.scrollBy(0, 100_000);
        TextView footer = root.findViewById(R.id.alertFooterText);
        waitFor(() -> footer != null && footer.isShown()
                && activity.getString(R.string.alert_more_retry).contentEquals(footer.getText()));
        ApiServer.setSharedReachable(true);
        footer.performClick();
        // Twelve rows are both pages, the whole feed.
        waitFor(() -> count(list, 2) == 12);
        list.scrollBy(0, 100_000);
        // The last adapter position is the footer; text() returns "" while that row is not bound,
        // so waitFor keeps polling.
        waitFor(() -> activity.getString(R.string.alert_up_to_date).contentEquals(
                text(list, list.getAdapter().getItemCount() - 1, R.id.alertFooterText)));

        // Pull to refresh reloads the first page.
        SwipeRefreshLayout refresh = root.findViewById(R.id.alertsRefresh);
        UiWait.pull(refresh);
        // A refresh replaces the list with the first page, so the count falls back from 12 to 10.
        waitFor(() -> count(list, 2) == 10 && !refresh.isRefreshing());
        // A refresh that fails keeps the alerts on screen and stops the spinner.
        ApiServer.setSharedReachable(false);
        UiWait.pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // The failed refresh left the ten alerts on screen.
        assertEquals(10, count(list, 2));
        ApiServer.setSharedReachable(true);

        // React with an emoji and share the newest alert (id 1): the card and the server agree.
        list.scrollToPosition(0);
        // Snapshot taken before reacting and sharing, so the checks below compare against it plus
        // one.
        Post before = serverAlert(1);
        // Position 2 is the card the test treats as alert id 1; scrolling to the top makes sure it
        // is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View card = list.findViewHolderForAdapterPosition(2).itemView;
        card.findViewById(R.id.alertReactEmoji).performClick();
        ViewGroup emojis = card.findViewById(R.id.alertReactions);
        assertTrue(emojis.isShown());
        emojis.getChildAt(1).performClick(); // "love"
        waitFor(() -> "love".equals(serverAlert(1).getMyReaction()));
        // The snapshot had no reaction, so the new one raises the total by exactly one.
        assertNull(before.getMyReaction());
        assertEquals(before.getReactionTotal() + 1, serverAlert(1).getReactionTotal());
        waitFor(() -> "❤️".contentEquals(text(list, R.id.alertReactEmoji))
                && String.valueOf(before.getReactionTotal() + 1).contentEquals(text(list, R.id.alertReactCount)));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.alertShare).performClick();
        // getNextStartedActivity consumes the chooser intent the share started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        waitFor(() -> String.valueOf(before.getShareCount() + 1).contentEquals(text(list, R.id.alertShareCount)));
        assertEquals(before.getShareCount() + 1, serverAlert(1).getShareCount());

        // Seen: the newest alert is marked, so the next check leaves the dot off.
        assertEquals(before.getPublishedAtMillis(), app.getSharedPreferences("q42tv_alerts_seen", Context.MODE_PRIVATE)
                .getLong("last_seen_published_at", 0L));
        activity.navigateToHome();
        // Leaving the tab and advancing the clock 60 seconds lets delayed work run; after
        // refreshBadges the sleep lets any background reply arrive and the second idle delivers
        // it.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        activity.refreshBadges();
        idle();
        Thread.sleep(300);
        idle();
        assertEquals("empty", alertsItem(bar).d);
    }

    /**
     * Matches items by comparing their a value with R.id.nav_alerts and throws an AssertionError
     * when none matches.
     */
    private static NavItem alertsItem(CurvedBottomNavigation bar) {
        for (Object item : bar.a) {
            if (((NavItem) item).a == R.id.nav_alerts) return (NavItem) item;
        }
        throw new AssertionError("no Alerts tab");
    }

    /** Rows of a view type in the feed: 1 date, 2 alert. */
    private static int count(RecyclerView list, int type) {
        // Counts over the adapter rather than bound views, so rows off screen are included.
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) n++;
        }
        return n;
    }

    private static CharSequence text(RecyclerView list, int id) {
        return text(list, 2, id);
    }

    /**
     * Returns "" when the row is not bound, so a contentEquals check fails and waitFor keeps
     * polling.
     */
    private static CharSequence text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText();
    }

    /** The alert as the server now holds it, for this device. */
    private static Post serverAlert(long id) {
        // A synchronous call on the test thread; page 1 of size 20 covers all 12 alerts,
        // orElseThrow fails when the id is missing, and an IOException becomes an AssertionError.
        try {
            List<Post> alerts = ApiClient.getApiService(RuntimeEnvironment.getApplication())
                    .getAlerts(1, 20).execute().body().getData().getAlerts();
            return alerts.stream().filter(a -> a.getId() == id).findFirst().orElseThrow();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Advances the main looper's clock by one second, so short delayed tasks also run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of idle plus a 25 ms sleep, about ten seconds, before the final assert
        // fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
