/*
 * Robolectric test that starts a shared stub API server, signs a new member in, then opens
 * MainActivity with extras that route it to video 1 and checks the details fragment's views
 * against counts read from the server first. It then clicks like and watchlist and polls both the
 * screen and the server until each reflects the change, and finally taps a team member to check
 * that a page opens. The helpers read server state, sign in, find the details fragment by tag and
 * read view text.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static com.pelrolia.quarante2tv.UiWait.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SyncPayload;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.google.firebase.auth.FirebaseAuth;

import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/** The details screen of a video (opened by the app's VIDEO route) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of the class, so every test in it talks to the same server
        // data.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void detailsShowTheVideoAndLikeAndWatchlistReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the host network flag and the connectivity live data are set to online, so code
        // that checks either sees a connection.
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        ApiService api = ApiClient.getApiService(app);
        signIn(app, "details@ex.fr");
        // The comment is posted before the screen opens so that the comments preview can list it.
        assertTrue(api.addComment(1L, "Superbe marché", null, null).execute().isSuccessful());

        // Other tests of this JVM share the server: the counts are read from it.
        Video2 before = api.getVideoById(1L).execute().body().getData();
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("extra_nav_target_kind", "VIDEO").putExtra("extra_nav_target_id", 1L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The fragment is added after setup returns, so this polls until it exists with a view;
        // requireView below would throw otherwise.
        waitFor(() -> details(activity) != null && details(activity).getView() != null);
        View view = details(activity).requireView();

        // Title, counters, description with its toggle, team row, similar videos, comments preview.
        assertEquals("Le marché du port au petit matin", text(view, R.id.tvTitle));
        // Views are expected in the fragment's own formatted form, while shares are compared as
        // the raw number.
        assertEquals(VideoDetailsFragment.formatCount(String.valueOf(before.getViewCount())), text(view, R.id.tvViews));
        assertEquals(String.valueOf(before.getShareCount()), text(view, R.id.tvShares));
        String likes = String.valueOf(before.getLikeCount());
        // Likes are polled rather than asserted, since the count may be bound after the first
        // layout.
        waitFor(() -> likes.equals(text(view, R.id.tvLikes)));
        view.findViewById(R.id.tvDescToggle).performClick();
        // After the toggle the description has no line limit and the toggle shows the collapse
        // label.
        assertEquals(Integer.MAX_VALUE, ((TextView) view.findViewById(R.id.tvDesc)).getMaxLines());
        assertEquals(activity.getString(R.string.details_less), text(view, R.id.tvDescToggle));
        RecyclerView team = view.findViewById(R.id.rvTeam);
        waitFor(() -> team.getAdapter().getItemCount() == 2 && view.findViewById(R.id.sectionTeam).getVisibility() == View.VISIBLE);
        RecyclerView similar = view.findViewById(R.id.rvSimilar);
        waitFor(() -> similar.getAdapter().getItemCount() > 0);
        assertEquals(activity.getString(R.string.details_similar), text(view.findViewById(R.id.headerSimilar), R.id.sectionTitle));
        RecyclerView comments = view.findViewById(R.id.rvCommentsPreview);
        waitFor(() -> shows(comments, "Superbe marché"));

        // Like: on screen, then on the server; watchlist: icon and server list.
        view.findViewById(R.id.btnLike).performClick();
        // The expected count is one more than the server value read before the screen opened, e.g.
        // 4 becomes 5.
        String liked = String.valueOf(before.getLikeCount() + 1);
        waitFor(() -> liked.equals(text(view, R.id.tvLikes)));
        // Polls the server through likes, since the screen updating does not prove the request
        // arrived.
        waitFor(() -> likes(api) == before.getLikeCount() + 1);
        view.findViewById(R.id.btnWatchlist).performClick();
        waitFor(() -> watchlist(api).contains(1L));

        // Each member of the team row shows their name, with a bio (Camille) or without (Julien);
        // a tap on one opens that member's page over the details.
        assertTrue(shows(team, "Camille Martin") && shows(team, "Julien Bernard"));
        // The first child of the team list is the first member row shown.
        team.getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("team_member") != null);
    }

    /**
     * Wraps IOException in AssertionError so callers, lambdas included, need not handle a checked
     * exception.
     */
    private static int likes(ApiService api) {
        try {
            return api.getVideoById(1L).execute().body().getData().getLikeCount();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static java.util.List<Long> watchlist(ApiService api) {
        try {
            // An empty SyncPayload is sent only to read back the server's current watchlist.
            return api.syncUserData(new SyncPayload()).execute().body().getData().watchlist;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new member in through the app's own sign-in (e-mail account). */
    static void signIn(Application app, String email) throws InterruptedException {
        AccountRepository account = AccountRepository.getInstance(app);
        // Signs out any earlier user so this call always ends with the new account, then waits for
        // the sign-out to land.
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        account.registerAccount(email, "secret123", new LoginCallback(new LoginFragment()));
        // Returns only once the repository publishes a signed-in user.
        waitFor(() -> account.getUser().getValue() != null);
    }

    static Fragment details(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("video_details");
    }

    static String text(View root, int id) {
        // Fails with ClassCastException if the id is not a TextView, or NullPointerException if no
        // view has it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
