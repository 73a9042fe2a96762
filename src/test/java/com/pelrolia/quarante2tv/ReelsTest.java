package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

/** Issue 6 job 2: the Reels tab pages in from the server, a guest's like, the comments button. */
@RunWith(RobolectricTestRunner.class)
public class ReelsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void feedPagesInGuestLikeIsKeptOnDeviceAndCommentsOpenWithReelScope() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A reel like checks that the device is online.
        HostNetwork.set(app, true);

        // A guest: another test of this JVM may have left its user signed in.
        AccountRepository account = AccountRepository.getInstance(app);
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navigateTo(R.id.nav_reels);
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ViewPager2 pager = host.getChildFragmentManager().getPrimaryNavigationFragment()
                .requireView().findViewById(R.id.reelsViewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        ReelsAdapter adapter = (ReelsAdapter) pager.getAdapter();
        Video first = (Video) adapter.getCurrentList().get(0);

        // The first page's reel is bound; a guest's like tap turns the heart on and the count up by one.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        TextView likeCount = holder.itemView.findViewById(R.id.reelLikeCount);
        assertEquals(String.valueOf(first.getLikeCount()), likeCount.getText().toString());
        holder.itemView.findViewById(R.id.reelLikeBtn).performClick();
        waitFor(() -> ((Video) adapter.getCurrentList().get(0)).isLiked());
        assertEquals(first.getLikeCount() + 1, ((Video) adapter.getCurrentList().get(0)).getLikeCount());
        waitFor(() -> String.valueOf(first.getLikeCount() + 1).contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reelLikeCount)).getText()));
        assertTrue(new LocalLikeStore(app).isLiked(first.getId()));

        // The comments button opens the panel over the screen for this reel, in the reel scope.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reelCommentBtn).performClick();
        idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("comments");
        assertNotNull(panel);
        assertEquals("reel", panel.requireArguments().getString("scope"));
        assertEquals(first.getId(), panel.requireArguments().getLong("video_id"));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
