package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.utils.MyApplication;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** Issue 4: the home screen, MainActivity's start destination, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Job 1: the rows fill from the server; pull to refresh reloads. */
    @Test
    public void homeRowsFillFromTheServerAndPullToRefreshReloads() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.rvCategories) == 4);
        // catalogue.json: featured 1, 2, 4; home 1-5 (below the header, and the top row, most viewed first); 8 by views and by date.
        assertEquals(3, count(list, R.id.featuredPager));
        assertEquals(5, count(list, R.id.sectionRecyclerView));
        assertTrue(shows(((RecyclerView) list.findViewById(R.id.sectionRecyclerView)).getChildAt(0), "Derby : le match de la saison"));
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        assertEquals(8, count(list, R.id.rvTrending));
        assertEquals(8, count(list, R.id.rvRecent));
        assertTrue(shows(list, "Le marché du port au petit matin"));
        assertTrue(shows(list, "Reportages"));
        assertEquals(0, count(list, R.id.rvHistory));

        // Watched meanwhile on this device: a pull reloads the rows and the history row shows it.
        Video2 derby = ApiClient.getApiService(activity).getVideoById(3).execute().body().getData();
        ((MyApplication) activity.getApplication()).getContainer().getLocalStore().recordHistory(derby).blockingAwait();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.scrollContent);
        pull(swipe);
        waitFor(() -> count(list, R.id.rvHistory) == 1 && !swipe.isRefreshing());
        assertTrue(shows(list.findViewById(R.id.rvHistory), "Derby : le match de la saison"));
    }

    /** Job 2: a like from the featured card counts on screen and on the server. */
    @Test
    public void likeFromTheFeaturedCardCountsOnScreenAndOnTheServer() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.homeList);
        waitFor(() -> count(list, R.id.featuredPager) == 3);
        layout(list);
        TextView likes = list.findViewById(R.id.txtFeaturedLikes);
        waitFor(() -> "85".contentEquals(likes.getText()));
        list.findViewById(R.id.btnFeaturedLike).performClick();
        waitFor(() -> "86".contentEquals(likes.getText()));
        // The server counts it (the request is asynchronous) and the screen keeps the count.
        waitFor(() -> likesOnServer(activity, 1) == 86);
        idle();
        assertEquals("86", likes.getText().toString());
    }

    private static int likesOnServer(MainActivity activity, long videoId) {
        try {
            return ApiClient.getApiService(activity).getVideoById(videoId).execute().body().getData().getLikeCount();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Job 4: a long press on a card opens its quick-actions sheet (no history action outside the history row). */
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
        assertFalse(shows(content, activity.getString(R.string.actions_remove_history)));
    }

    /** Drags the list down; Robolectric draws no frames, so the spinner's animation is ended here. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 300, 0));
        for (int y = 320; y <= 1800; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 540, 1800, 0));
        assertTrue(swipe.isRefreshing());
        Field spinnerEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        spinnerEnd.setAccessible(true);
        ((Animation.AnimationListener) spinnerEnd.get(swipe)).onAnimationEnd(null);
    }

    private static int count(RecyclerView list, int rowId) {
        layout(list);
        RecyclerView.Adapter<?> adapter = rowId == R.id.featuredPager
                ? ((androidx.viewpager2.widget.ViewPager2) list.findViewById(rowId)).getAdapter()
                : ((RecyclerView) list.findViewById(rowId)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof RecyclerView) layout(view);
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
