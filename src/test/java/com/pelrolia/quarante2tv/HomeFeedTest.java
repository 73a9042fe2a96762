/*
 * Tests MainActivity's home feed against the shared stub server, using UiWait's idle, waitFor and
 * shows. start marks both the host network and the app's connectivity LiveData online, then
 * launches MainActivity on its start destination, the home screen. count lays out the outer list
 * and reads the item count of one nested row, or of the featured ViewPager2. Tests that depend on
 * the account first sign out or sign in through signOut and signIn. Tests that make the server
 * unreachable restore it in finally. The playback test binds PlaybackService through Robolectric
 * before starting the activity so the player has a session service.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.UiWait.idle;
import static com.pelrolia.quarante2tv.UiWait.shows;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrolia.quarante2tv.activities.MainActivity;
import android.content.ComponentName;
import android.content.Intent;
import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.PlayerView;
import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SyncPayload;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.player.PlaybackService;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.home.HomeFragment;
import com.pelrolia.quarante2tv.ui.player.PlaybackSessionHolder;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.utils.MyApplication;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The home screen, MainActivity's start destination, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    /**
     * Both flags are set: the host's network via HostNetwork and the app's own online LiveData.
     */
    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The rows fill from the server; pull to refresh reloads. */
    @Test
    public void homeRowsFillFromTheServerAndPullToRefreshReloads() throws Exception {
        // As a guest the history row starts empty, so its later count of 1 comes only from the
        // pull.
        signOut();
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        // Rows load asynchronously; the 4 categories are awaited before the other rows are
        // checked.
        waitFor(() -> count(list, R.id.rvCategories) == 4);
        // catalogue.json: featured 1, 2, 4; home 1-5 (below the header, and the top row, most viewed first); rows of 10 by views and by date.
        assertEquals(3, count(list, R.id.featuredPager));
        assertEquals(5, count(list, R.id.sectionRecyclerView));
        assertTrue(shows(((RecyclerView) list.findViewById(R.id.sectionRecyclerView)).getChildAt(0), "Derby : le match de la saison"));
        // The outer adapter holds one header item plus one item per home section.
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        assertEquals(10, count(list, R.id.rvTrending));
        assertEquals(10, count(list, R.id.rvRecent));
        assertTrue(shows(list, "Le marché du port au petit matin"));
        assertTrue(shows(list, "Reportages"));
        // 0 and not -1: the history row has an adapter but it is empty.
        assertEquals(0, count(list, R.id.rvHistory));

        // Watched meanwhile on this device: a pull reloads the rows and the history row shows it.
        Video2 derby = ApiClient.getApiService(activity).getVideoById(3).execute().body().getData();
        ((MyApplication) activity.getApplication()).getContainer().getLocalStore().recordHistory(derby).blockingAwait();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.scrollContent);
        pull(swipe);
        // Waits also for the spinner to stop, so the reload has fully ended.
        waitFor(() -> count(list, R.id.rvHistory) == 1 && !swipe.isRefreshing());
        assertTrue(shows(list.findViewById(R.id.rvHistory), "Derby : le match de la saison"));
    }

    /** A like from the featured card counts on screen and on the server. */
    @Test
    public void likeFromTheFeaturedCardCountsOnScreenAndOnTheServer() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.featuredPager) == 3);
        // A layout is needed before findViewById can reach views inside the featured card.
        layout(list);
        TextView likes = list.findViewById(R.id.txtFeaturedLikes);
        // 85 is the featured video's like count on the server before the tap.
        waitFor(() -> "85".contentEquals(likes.getText()));
        list.findViewById(R.id.btnFeaturedLike).performClick();
        // The screen counts the like right after the tap, before the server answers.
        waitFor(() -> "86".contentEquals(likes.getText()));
        // The server counts it (the request is asynchronous) and the screen keeps the count.
        waitFor(() -> likesOnServer(activity, 1) == 86);
        // One more idle run, so a late response would show up before the count is checked again.
        idle();
        assertEquals("86", likes.getText().toString());
    }

    /**
     * A blocking call; IOException becomes AssertionError so the method can be used inside
     * waitFor's lambda.
     */
    private static int likesOnServer(MainActivity activity, long videoId) {
        try {
            return ApiClient.getApiService(activity).getVideoById(videoId).execute().body().getData().getLikeCount();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A long press on a card opens its quick-actions sheet (no history action outside the history row). */
    @Test
    public void longPressOnACardOpensTheQuickActionsSheet() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.sectionRecyclerView) == 5);
        ((RecyclerView) list.findViewById(R.id.sectionRecyclerView)).getChildAt(0).performLongClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        View content = sheet.getWindow().getDecorView();
        for (int label : new int[] {R.string.actions_play, R.string.actions_details, R.string.actions_watchlist_add, R.string.actions_share}) {
            assertTrue(shows(content, activity.getString(label)));
        }
        // This card is not in the history row, so the sheet has no remove-from-history action.
        assertFalse(shows(content, activity.getString(R.string.actions_remove_history)));
    }

    /** A failed load (server out of reach) shows the retry; retry reloads the rows. */
    @Test
    public void failedLoadShowsRetryAndRetryReloads() throws Exception {
        MainActivity activity;
        // The server is unreachable before start, so the first load fails.
        ApiServer.setSharedReachable(false);
        try {
            activity = start();
            // The error state is awaited while the server is still out of reach, before finally
            // restores it.
            waitFor(() -> activity.findViewById(R.id.errorState).getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.setSharedReachable(true);
        }
        activity.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.rvCategories) == 4 && activity.findViewById(R.id.errorState).getVisibility() == View.GONE);
        // After the retry the content comes back in place of the error state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollContent).getVisibility());
    }

    /** Watchlist from the featured card, signed in: the button turns to "remove" and the server has it. */
    @Test
    public void watchlistFromTheFeaturedCardIsSavedOnTheServer() throws Exception {
        signIn("watch@ex.fr");
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.featuredPager) == 3);
        layout(list);
        View add = list.findViewById(R.id.btnFeaturedAdd);
        // The id of the featured video shown, read so the server's watchlist can be searched for
        // it.
        long featured = home(activity).getFeaturedVideo().getId();
        add.performClick();
        // The content description switching to "remove" shows the screen has taken the add.
        waitFor(() -> activity.getString(R.string.home_cd_watchlist_remove).contentEquals(add.getContentDescription()));
        ApiService api = ApiClient.getApiService(activity);
        // An empty SyncPayload is sent only to read the server's watchlist back, and the call is
        // polled until it holds the featured id.
        waitFor(() -> call(() -> api.syncUserData(new SyncPayload())).watchlist.contains(featured));
    }

    /**
     * Signing in with the home open brings the member's history row (from the server); it
     * resumes at the position saved on another device; Watch now plays inline and fullscreen hands
     * over to the player.
     */
    @Test
    public void historyRowResumesAndWatchNowPlaysInlineThenFullscreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("resume@ex.fr");
        ApiService api = ApiClient.getApiService(app);
        long now = System.currentTimeMillis();
        assertTrue(api.addToUserHistory(3, now).execute().isSuccessful());
        // Puts video 3 in the member's server history at 600,000 ms of 2,480,000 ms, then signs
        // out so the device starts as a guest without that data.
        assertTrue(api.saveProgress(3, 600_000, 2_480_000, now).execute().isSuccessful());
        signOut();
        // Robolectric has no real service binding, so binding to this MediaSessionService intent
        // is routed to a PlaybackService set up here, which the player can connect to.
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PlaybackService.class),
                Robolectric.setupService(PlaybackService.class).onBind(bind));
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.rvCategories) == 4 && count(list, R.id.rvHistory) == 0);
        // Signing in while the home is already open must bring the history row in without
        // restarting the activity.
        signIn("resume@ex.fr");
        waitFor(() -> count(list, R.id.rvHistory) == 1);
        // The sign-in's sync brings the position to the device.
        waitFor(() -> ((MyApplication) app).getContainer().getPlaybackProgressRepository().resumePosition(3).blockingGet() == 600_000);

        // The clip is 2 s long: with the server out of reach the player stays where it is sent.
        ApiServer.setSharedReachable(false);
        try {
            ((RecyclerView) list.findViewById(R.id.rvHistory)).getChildAt(0).performClick();
            // The player must exist and sit at exactly 600,000 ms, the resumed position.
            waitFor(() -> player(activity) != null && PlayerFragment.getPlayer(player(activity)) != null
                    && PlayerFragment.getPlayer(player(activity)).getCurrentPosition() == 600_000);
        } finally {
            ApiServer.setSharedReachable(true);
        }
        // The fullscreen player was opened for video 3, the history entry.
        assertEquals(3L, player(activity).requireArguments().getLong("arg_video_id"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // Laid out again so the featured card's button is reachable after the player closes.
        layout(list);
        list.findViewById(R.id.btnFeaturedWatchNow).performClick();
        long featured = home(activity).getFeaturedVideo().getId();
        PlayerView inline = list.findViewById(R.id.inlinePlayerView);
        waitFor(() -> inline.getVisibility() == View.VISIBLE && inline.getPlayer() != null
                && inline.getPlayer().getCurrentMediaItem() != null);
        list.findViewById(R.id.btnInlineFullScreenDock).performClick();
        // Fullscreen takes over from the inline player for the same featured video, and the inline
        // view is hidden.
        waitFor(() -> player(activity) != null && player(activity).requireArguments().getLong("arg_video_id") == featured);
        assertEquals(View.GONE, inline.getVisibility());
        // Back closes the player (and ends its media session).
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(player(activity));
        assertNull(PlaybackSessionHolder.getSession());
    }

    /** The home screen, the graph's start destination (the featured carousel turns by itself). */
    private static HomeFragment home(MainActivity activity) {
        // The nav host's child manager holds the current destination as its primary navigation
        // fragment.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static PlayerFragment player(MainActivity activity) {
        // The fullscreen player is added to the activity's own manager under this tag; null once
        // it has closed.
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
    }

    /** A guest: another test of this JVM may have left its user signed in. */
    private static AccountRepository signOut() throws InterruptedException {
        AccountRepository account = AccountRepository.getInstance(RuntimeEnvironment.getApplication());
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        return account;
    }

    private static AccountRepository signIn(String email) throws Exception {
        AccountRepository account = signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        account.registerAccount(email, "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
        return account;
    }

    /**
     * Runs any ApiResponse call in a blocking way and returns its data, failing the test on any
     * exception so it can be used inside lambdas.
     */
    private static <T> T call(java.util.concurrent.Callable<retrofit2.Call<com.pelrolia.quarante2tv.model.ApiResponse<T>>> request) {
        try {
            return request.call().execute().body().getData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the list down; Robolectric draws no frames, so the spinner's animation is ended here. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Drags from y 300 to 1800 in 40 px steps at x 540, the middle of the 1080-wide layout,
        // and releases at 1800.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 300, 0));
        for (int y = 320; y <= 1800; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 540, 1800, 0));
        // The release is far enough down to start refreshing.
        assertTrue(swipe.isRefreshing());
        // mRefreshListener is a private SwipeRefreshLayout field; if it is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field spinnerEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        spinnerEnd.setAccessible(true);
        ((Animation.AnimationListener) spinnerEnd.get(swipe)).onAnimationEnd(null);
    }

    private static int count(RecyclerView list, int rowId) {
        layout(list);
        // The featured row is a ViewPager2, not a RecyclerView, so its adapter is reached through
        // the pager.
        RecyclerView.Adapter<?> adapter = rowId == R.id.featuredPager
                ? ((androidx.viewpager2.widget.ViewPager2) list.findViewById(rowId)).getAdapter()
                : ((RecyclerView) list.findViewById(rowId)).getAdapter();
        // -1 means no adapter yet, which differs from an empty row's 0.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static void layout(View view) {
        // An exact 1080 by 5000 layout binds enough rows of the outer list for findViewById to
        // reach the nested rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }
}
