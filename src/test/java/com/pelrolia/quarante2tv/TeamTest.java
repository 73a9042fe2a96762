/*
 * Exercises the team pages through MainActivity against the shared API server. Each test opens the
 * drawer's team destination, waits on the UI with UiWait, and compares the screen with data
 * fetched through the app's own ApiService. The first test then follows a member as a guest and as
 * a signed-in user, checking both the server's flag and the ids SubscriptionRepository stores
 * under team_ids. The second test switches the server's reachability off and on to reach the
 * error, retry and failed-refresh paths.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.UiWait.idle;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static com.pelrolia.quarante2tv.UiWait.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.AuthResponse;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/**
 * The drawer's "Équipe" page lists the server's members; a member's page shows
 * bio, stats and videos; follow asks a guest to sign in and, signed in, follows the member on the
 * server and subscribes the topic team_<id>.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void membersMemberPageAndFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        // Screens that watch this LiveData see the app as online at once, without waiting for a
        // connectivity callback.
        ConnectivityUtils.observeOnline(app).setValue(true);
        AccountRepository account = AccountRepository.getInstance(app);
        // Start as a guest, so the first follow tap takes the sign-in prompt path.
        if (account.getUser().getValue() != null) account.signOut();
        ApiService api = ApiClient.getApiService(app);
        // Expected bio, stats and videos come from the server through the same client, so nothing
        // about member 1 is hard-coded.
        Member camille = api.getTeamMember(1).execute().body().getData();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navEquipe, 0);
        idle();
        assertEquals(R.id.nav_equipe, MainActivity.getNavController(activity).getCurrentDestination().getId());

        // The members: header with the count, then one row per member.
        RecyclerView list = activity.findViewById(R.id.rvTeam);
        waitFor(() -> shows(list, "4 membres"));
        // Five adapter items: one header carrying the count plus four member rows.
        assertEquals(5, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks only the row whose text is the member's full name; the list was laid out by
            // shows in the wait above.
            if (shows(list.getChildAt(i), camille.getFullName())) list.getChildAt(i).performClick();
        }
        idle();

        // The member's page: bio, stats (after their count-up) and videos.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("team_member");
        assertNotNull(page);
        View root = page.requireView();
        waitFor(() -> shows(root, camille.getBio()));
        // The stats count up; idling 3 seconds lets them reach their final values before the total
        // is compared.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView total = root.findViewById(R.id.statTotal).findViewById(R.id.statValue);
        assertEquals(String.valueOf(camille.getStats().getTotal()), total.getText().toString());
        RecyclerView videos = root.findViewById(R.id.rvMemberVideos);
        assertEquals(camille.getVideos().size(), videos.getAdapter().getItemCount());
        assertTrue(videos.getAdapter().getItemCount() > 0);
        // Called only for its side effect: shows measures and lays out the list, so getChildAt(0)
        // exists.
        shows(videos, "");
        videos.getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("video_details") != null);
        // Back from the video details leaves the member page still added.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(page.isAdded() && activity.getSupportFragmentManager().findFragmentByTag("video_details") == null);

        // Guest: follow asks to sign in and follows nothing.
        root.findViewById(R.id.btnFollowMember).performClick();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.member_follow_login)));
        // The guest tap did not reach the server: member 1 is still not followed there.
        assertFalse(api.getTeamMember(1).execute().body().getData().isSubscribed());

        // Signed in: follow -> "Abonné", followed on the server, topic team_1 subscribed.
        AuthResponse session = api.authFirebase("stub-id-token:u-team:team@ex.fr", "Team", "Robolectric").execute().body().getData();
        // Stores the token and user the server returned, so the next follow tap goes to the server
        // instead of prompting sign-in.
        SessionStore.saveSession(session.token, session.user);
        root.findViewById(R.id.btnFollowMember).performClick();
        waitFor(() -> shows(root, activity.getString(R.string.member_following)));
        assertTrue(api.getTeamMember(1).execute().body().getData().isSubscribed());
        // Ids are stored as strings under the key team_ids.
        assertTrue(SubscriptionRepository.getInstance(app).getStoredIds("team_ids").contains("1"));

        // A second tap unfollows, on the server and in the stored topics.
        root.findViewById(R.id.btnFollowMember).performClick();
        waitFor(() -> shows(root, activity.getString(R.string.member_follow)));
        assertFalse(api.getTeamMember(1).execute().body().getData().isSubscribed());
        assertFalse(SubscriptionRepository.getInstance(app).getStoredIds("team_ids").contains("1"));

        // Leaving the page while a follow is on its way: it still lands, and nothing is shown.
        root.findViewById(R.id.btnFollowMember).performClick();
        // The page is popped right after the tap. The follow still completes and stores the id,
        // and the trailing idle drains any leftover UI work.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(page.isAdded());
        waitFor(() -> SubscriptionRepository.getInstance(app).getStoredIds("team_ids").contains("1"));
        idle();
    }

    /** A failed first load shows the error with its retry button; retry, once the server answers, lists the members. */
    @Test
    public void failedLoadShowsErrorAndRetryLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Unreachable before navigating, so the first load fails. The finally restores
        // reachability even if an assertion throws, so later tests keep a working server.
        ApiServer.setSharedReachable(false);
        try {
            ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navEquipe, 0);
            waitFor(() -> activity.findViewById(R.id.btnTeamRetry) != null && activity.findViewById(R.id.btnTeamRetry).isShown());
            assertTrue(shows(activity.findViewById(R.id.teamState), activity.getString(R.string.team_error)));
        } finally {
            ApiServer.setSharedReachable(true);
        }
        // Retry runs after reachability is restored, so this load succeeds and hides the error
        // state.
        activity.findViewById(R.id.btnTeamRetry).performClick();
        RecyclerView list = activity.findViewById(R.id.rvTeam);
        waitFor(() -> shows(list, "4 membres"));
        assertFalse(activity.findViewById(R.id.teamState).isShown());

        // A refresh that fails keeps the members on screen and stops the spinner.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.teamRefresh);
        ApiServer.setSharedReachable(false);
        try {
            // A refresh against the unreachable server: the spinner must stop while the loaded
            // rows stay on screen with no error state.
            UiWait.pull(refresh);
            waitFor(() -> !refresh.isRefreshing());
            assertTrue(shows(list, "4 membres"));
            assertFalse(activity.findViewById(R.id.teamState).isShown());
        } finally {
            ApiServer.setSharedReachable(true);
        }
    }
}
