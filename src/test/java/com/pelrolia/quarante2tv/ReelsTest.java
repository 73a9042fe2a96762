/*
 * Opens the Reels tab of MainActivity against the shared ApiServer and works its pages through
 * views and touches. The first test runs as a guest: it likes the first reel, checks the list item
 * and the on-device like store, then opens the comments panel. The second test runs as a new
 * member and exercises tap, double-tap and the comment count. It also checks view counts, read
 * before and after each step through a guest request to the server. Both tests reach the pager
 * through the NavHost's primary navigation fragment, and waitFor bridges the server replies and
 * posted work.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.reels.ReelsFragment;
import com.pelrolia.quarante2tv.ui.reels.ReelsViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.local.LocalLikeStore;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.ui.reels.ReelsAdapter;

import java.nio.file.Paths;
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

/** The Reels tab pages in from the server, a guest's like, the comments button; tap, double-tap, views. */
@RunWith(RobolectricTestRunner.class)
public class ReelsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; views() later asks the same shared server for its base URL.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void feedPagesInGuestLikeIsKeptOnDeviceAndCommentsOpenWithReelScope() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A reel like checks that the device is online.
        HostNetwork.set(app, true);

        // A guest: another test of this JVM may have left its user signed in.
        AccountRepository account = AccountRepository.getInstance(app);
        // Signing out only when a user is present, then waiting for the user LiveData to read
        // null, starts the test as a guest whatever ran before.
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        // setup() brings MainActivity to resumed, and idle() runs what it posted before the tab
        // switch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navigateTo(R.id.nav_reels);
        idle();
        // The Reels screen is the primary navigation fragment of the NavHost's child manager, and
        // the pager lives in its view.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ViewPager2 pager = host.getChildFragmentManager().getPrimaryNavigationFragment()
                .requireView().findViewById(R.id.reelsViewPager);
        // The adapter is set and filled from the server asynchronously, so both its presence and a
        // non-empty list are awaited.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        ReelsAdapter adapter = (ReelsAdapter) pager.getAdapter();
        Video first = (Video) adapter.getCurrentList().get(0);

        // The first page's reel is bound; a guest's like tap turns the heart on and the count up by one.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // ViewPager2's only child is its inner RecyclerView, whose holders carry each page's
        // views; page 0 exists only after a layout pass, hence the wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        TextView likeCount = holder.itemView.findViewById(R.id.reelLikeCount);
        assertEquals(String.valueOf(first.getLikeCount()), likeCount.getText().toString());
        // The like tap goes to the bound page's button, as a finger would.
        holder.itemView.findViewById(R.id.reelLikeBtn).performClick();
        waitFor(() -> ((Video) adapter.getCurrentList().get(0)).isLiked());
        // first keeps its original count, so this holds only if the list now holds a new Video
        // rather than first changed in place: with a count of 12, the new item must read 13.
        assertEquals(first.getLikeCount() + 1, ((Video) adapter.getCurrentList().get(0)).getLikeCount());
        // The holder is looked up again each round because rebinding after the list change may
        // move the page to another holder.
        waitFor(() -> String.valueOf(first.getLikeCount() + 1).contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reelLikeCount)).getText()));
        // The store of the view model's application (Robolectric's view-model factory keeps the JVM's first one).
        Application vmApp = new ViewModelProvider(host.getChildFragmentManager().getPrimaryNavigationFragment())
                .get(ReelsViewModel.class).getApplication();
        // The like is read back from a store on the view model's application, proving a guest's
        // like is kept on the device.
        assertTrue(new LocalLikeStore(vmApp).isLiked(first.getId()));

        // The comments button opens the panel over the screen for this reel, in the reel scope.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reelCommentBtn).performClick();
        // The panel is added to the activity's manager under the tag comments, over the whole
        // screen rather than inside the tab.
        idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("comments");
        assertNotNull(panel);
        assertEquals("reel", panel.requireArguments().getString("scope"));
        // The panel's arguments carry the reel scope and the reel's id.
        assertEquals(first.getId(), panel.requireArguments().getLong("video_id"));
    }

    /**
     * A member: tap pauses and plays; double-tap likes with the heart (and never unlikes); the
     * comment count comes back when the panel closes; a view is reported once per reel.
     */
    @Test
    public void tapDoubleTapCommentsCountAndOneViewPerReel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        AccountRepository account = AccountRepository.getInstance(app);
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        // The account is created in FirebaseAuth first and then registered through
        // AccountRepository; the LoginCallback wraps a fresh LoginFragment that is never shown.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reels@ex.fr", "secret123");
        account.registerAccount("reels@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
        // Newest first: reels 3, 2, 1.
        long views3 = views(3), views2 = views(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navigateTo(R.id.nav_reels);
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ReelsFragment reels = (ReelsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        ViewPager2 pager = reels.requireView().findViewById(R.id.reelsViewPager);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // Both the page holder and the fragment's player must exist, since the player's
        // playWhenReady is checked after the taps.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && ReelsFragment.getPlayer(reels) != null);
        View reel = list.findViewHolderForAdapterPosition(0).itemView;
        // Showing page 0, reel 3, is what reports its first view.
        waitFor(() -> views(3) == views3 + 1);
        // The reel's own pause icon and progress are its controls: Media3's controller is off.
        assertFalse(((PlayerView) reel.findViewById(R.id.reelPlayer)).getUseController());

        // A tap pauses (pause icon), the next one plays again.
        View touch = reel.findViewById(R.id.reelTouch);
        // A lone tap at now; idle() then runs a second of looper time so everything the tap posted
        // has run before playWhenReady is read.
        tap(touch, 0);
        idle();
        assertFalse(ReelsFragment.getPlayer(reels).getPlayWhenReady());
        assertEquals(View.VISIBLE, reel.findViewById(R.id.reelPauseIcon).getVisibility());
        // A second lone tap restores playWhenReady.
        tap(touch, 0);
        idle();
        assertTrue(ReelsFragment.getPlayer(reels).getPlayWhenReady());

        // A double tap shows the heart and likes; another double tap keeps the like.
        ReelsAdapter adapter = (ReelsAdapter) pager.getAdapter();
        // Taps at now and now + 100 ms form a double tap; the heart is checked right away, with no
        // idle in between.
        tap(touch, 0);
        tap(touch, 100);
        assertEquals(View.VISIBLE, reel.findViewById(R.id.reelHeartBurst).getVisibility());
        waitFor(() -> ((Video) adapter.getCurrentList().get(0)).isLiked());
        // Another double tap must leave isLiked true, so a double tap never unlikes.
        tap(touch, 0);
        tap(touch, 100);
        idle();
        assertTrue(((Video) adapter.getCurrentList().get(0)).isLiked());

        // A comment posted in the panel shows in the reel's count once the panel closes.
        long comments = ((Video) adapter.getCurrentList().get(0)).getCommentCount();
        // The count is taken before the panel opens, so the check after closing is exactly
        // comments + 1.
        reel.findViewById(R.id.reelCommentBtn).performClick();
        idle();
        View panel = activity.getSupportFragmentManager().findFragmentByTag("comments").requireView();
        ((EditText) panel.findViewById(R.id.etComment)).setText("Quelle ambiance");
        panel.findViewById(R.id.btnSendComment).performClick();
        // The panel's own count reads 1 once the sent comment is listed there.
        waitFor(() -> "1".contentEquals(((TextView) panel.findViewById(R.id.commentsPanelCount)).getText()));
        // The close button closes the panel, not the tab under it.
        panel.findViewById(R.id.btnCommentsClose).performClick();
        // The reel's count is only awaited after the close, which is when it is expected to
        // update.
        waitFor(() -> ((Video) adapter.getCurrentList().get(0)).getCommentCount() == comments + 1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("comments"));
        // Still on nav_reels, so the close button removed the panel and did not leave the tab.
        assertEquals(R.id.nav_reels, MainActivity.getNavController(activity).getCurrentDestination().getId());
        // The holder is looked up again because the list change may rebind the page.
        waitFor(() -> String.valueOf(comments + 1).contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reelCommentCount)).getText()));

        // The next reel is reported once shown; coming back does not report the first again.
        pager.setCurrentItem(1, false);
        // setCurrentItem with false jumps without smooth scrolling; showing page 1, reel 2,
        // reports one view.
        waitFor(() -> views(2) == views2 + 1);
        // Going back to page 0 and forward again must not add views: both asserts require each
        // count to be exactly one above its start.
        pager.setCurrentItem(0, false);
        idle();
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(views3 + 1, views(3));
        assertEquals(views2 + 1, views(2));
    }

    /** A finger's tap on the view, {@code offset} ms after the clock's now. */
    private static void tap(View view, long offset) {
        // Down and up share the point (200, 300) and are 20 ms apart; offset shifts both, so
        // offsets 0 and 100 give two taps 100 ms apart.
        long t = SystemClock.uptimeMillis() + offset;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    /** The reel's view count on the server (a guest's read of the feed). */
    private static long views(long reelId) {
        try {
            // startShared is called here for the base URL it returns, which prefixes the reels
            // path.
            String base = ApiServer.startShared(Paths.get("stubs/server/data"));
            // A fresh OkHttpClient carries no session, so this is a guest's read of the feed;
            // try-with-resources closes the response.
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                    new okhttp3.Request.Builder().url(base + "reels?limit=50").build()).execute()) {
                for (com.google.gson.JsonElement reel : com.google.gson.JsonParser.parseString(response.body().string())
                        .getAsJsonObject().getAsJsonArray("data")) {
                    // Only the first 50 reels are searched; an id not among them ends in the
                    // AssertionError below.
                    if (reel.getAsJsonObject().get("id").getAsLong() == reelId) return reel.getAsJsonObject().get("view_count").getAsLong();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no reel " + reelId);
    }

    private static void idle() {
        // Runs one second of main-looper time, so tasks posted with delays up to that run too.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of one second of looper time plus 25 ms of real sleep, about 10 s of
        // wall clock before the final assert fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
