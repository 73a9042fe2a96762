/*
 * Drives the category screen in Robolectric against a stub server that both tests share and that
 * is started once from stubs/server/data. Each test goes through open, which forces the app's
 * online flag and launches MainActivity with a CATEGORY navigation target. It then expects the
 * activity to have added the page under the tag "category_fullscreen". The tests read the page's
 * RecyclerView and videos adapter directly and check the server back through the app's own
 * ApiService. Any test that makes the server unreachable restores it in a finally block, so later
 * tests in the JVM see it reachable.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.UiWait.idle;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static com.pelrolia.quarante2tv.UiWait.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AuthResponse;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.ui.category.CategoryFragment;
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
 * The category page opened in MainActivity (navigation target CATEGORY) shows the
 * server's header and episodes, paged 10 at a time with retry; the bell asks a guest to sign in and
 * subscribes a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPageTest {

    /**
     * Runs once before both tests, so they share one server and whatever state the first test
     * leaves on it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // A relative path, resolved against the working directory of the test run.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void categoryPageShowsHeaderAndEpisodesAndTheBellSubscribes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Category 1 has two episodes, fewer than a page of 10, so the footer must read "all
        // loaded" and offer no "load more".
        CategoryFragment page = open(1L);
        MainActivity activity = (MainActivity) page.requireActivity();
        // Header, episode rows and footer all live in this list, so shows(list, ...) can check the
        // header title and the footer text together.
        RecyclerView list = page.requireView().findViewById(R.id.rvCategoryVideos);

        // Header from the server's details, then the category's episodes (2: one page, all loaded).
        waitFor(() -> page.getVideosAdapter().getItemCount() == 2 && shows(list, "Reportages"));
        assertTrue(shows(list, activity.getString(R.string.category_all_loaded)));
        assertFalse(shows(list, activity.getString(R.string.category_load_more)));

        // Guest: the bell asks to sign in and subscribes nothing.
        list.findViewById(R.id.btnSubscribe).performClick();
        // The sign-in prompt is looked for on the whole decor view, not in the list, after idle
        // has run the work the click posted.
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.category_subscribe_login)));
        ApiService api = ApiClient.getApiService(app);
        // Reading the details back from the server proves the guest click sent no subscribe
        // request.
        assertFalse(api.getCategoryDetails(1).execute().body().getData().isSubscribed());

        // Signed in: the bell subscribes on the server and turns to "Abonné".
        AuthResponse session = api.authFirebase("stub-id-token:u-cat:cat@ex.fr", "Cat", "Robolectric").execute().body().getData();
        // Storing the session is what makes the next click on the same bell act as a signed-in
        // user rather than prompting again.
        SessionStore.saveSession(session.token, session.user);
        list.findViewById(R.id.btnSubscribe).performClick();
        // The subscribe call is asynchronous, so the label is awaited before the server is
        // checked.
        waitFor(() -> shows(list, activity.getString(R.string.category_subscribed)));
        assertTrue(api.getCategoryDetails(1).execute().body().getData().isSubscribed());
    }

    /** Episodes come 10 a page; a page that fails shows the footer's retry, which loads it; a tap opens the video. */
    @Test
    public void episodesPageInTenAtATimeAndAFailedPageRetries() throws Exception {
        // Category 4 has 11 episodes: the first page stops at 10 with "load more", and the second
        // page brings exactly one more.
        CategoryFragment page = open(4L);
        RecyclerView list = page.requireView().findViewById(R.id.rvCategoryVideos);
        waitFor(() -> page.getVideosAdapter().getItemCount() == 10 && shows(list, page.getString(R.string.category_load_more)));
        // The next page request fails while the server is unreachable. The finally block restores
        // it even if waitFor fails, so the retry below and other test classes see a reachable
        // server.
        ApiServer.setSharedReachable(false);
        try {
            list.findViewById(R.id.btnLoadMore).performClick();
            waitFor(() -> shows(list, page.getString(R.string.category_load_more_error)));
        } finally {
            ApiServer.setSharedReachable(true);
        }
        // The failed page added nothing, so the adapter still holds only the first 10.
        assertEquals(10, page.getVideosAdapter().getItemCount());
        // After the error the footer still carries btnLoadMore, and a click retries the same page.
        list.findViewById(R.id.btnLoadMore).performClick();
        waitFor(() -> page.getVideosAdapter().getItemCount() == 11 && shows(list, page.getString(R.string.category_all_loaded)));

        // A tap on an episode opens its details over the shell.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Opening the episode is asynchronous; its details are looked up by the "video_details"
        // tag.
        waitFor(() -> page.requireActivity().getSupportFragmentManager().findFragmentByTag("video_details") != null);
    }

    /** MainActivity opened on a category (navigation target CATEGORY), as a push opens it. */
    private static CategoryFragment open(long categoryId) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the app's connectivity LiveData to online before the activity starts, whatever the
        // host network reports.
        ConnectivityUtils.observeOnline(app).setValue(true);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("extra_nav_target_kind", "CATEGORY").putExtra("extra_nav_target_id", categoryId);
        // setup() takes the activity through create, start, resume and visible; idle then runs the
        // navigation it posted, so the fragment can be found by tag.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Returns null if nothing was added under that tag; the caller then fails on its first use
        // of the page.
        return (CategoryFragment) activity.getSupportFragmentManager().findFragmentByTag("category_fullscreen");
    }
}
