/*
 * Tests the inline player on a video's details screen, its handoff to the fullscreen player, and
 * playback progress kept on the shared server. open starts MainActivity on a VIDEO route with
 * PlaybackService bindable, and keeps the controller in a static field that the first test uses to
 * cycle the lifecycle. inlinePlayer is also used by PlayerControlsTest. The first test checks that
 * the fullscreen fragment gets the inline position as arg_start_pos and that back still closes it
 * after a trip to the background. The second seeks, closes, polls the server, then reopens and
 * expects to resume there.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.VideoDetailsTest.details;
import static com.pelrolia.quarante2tv.VideoDetailsTest.text;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.PlayerView;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.ProgressEntry;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.ui.player.PlaybackService;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** Watch now plays inline, fullscreen opens the player there, progress is saved and resumed. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server shared by all the test classes, served from the same data directory.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    /** The last activity that {@link #open} started. */
    static ActivityController<MainActivity> controller;

    /** Opens the details of a video through the app's VIDEO route, PlaybackService bindable. */
    static MainActivity open(long videoId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService.class.getName());
        // Registers the binder of a newly set-up PlaybackService for the session-service intent;
        // no field here keeps the service instance itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PlaybackService.class),
                Robolectric.setupService(PlaybackService.class).onBind(bind));
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("extra_nav_target_kind", "VIDEO").putExtra("extra_nav_target_id", videoId);
        // Stored statically so a test can drive pause/stop/start/resume on the same activity.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Returns only once the details fragment has a view to click in.
        waitFor(() -> details(activity) != null && details(activity).getView() != null);
        return activity;
    }

    static ExoPlayer inlinePlayer(View details) {
        // Returns null while the inline view has no player, such as after the inline player is
        // closed.
        return (ExoPlayer) ((PlayerView) details.findViewById(R.id.pvInline)).getPlayer();
    }

    @Test
    public void watchNowPlaysInlineThenFullscreenAtThatPositionAndBackReturns() throws Exception {
        MainActivity activity = open(2L);
        View view = details(activity).requireView();
        view.findViewById(R.id.btnWatchNow).performClick();
        waitFor(() -> view.findViewById(R.id.pvInline).getVisibility() == View.VISIBLE && inlinePlayer(view) != null);
        ExoPlayer inline = inlinePlayer(view);
        // The media item comes from the server's clip path.
        assertTrue(inline.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/media/clip.mp4"));
        inline.pause();
        // Paused before seeking so that 1 500 ms is still the position when the fullscreen player
        // opens.
        inline.seekTo(1_500L);

        // While the inline player shows, the watchlist button is the fullscreen button.
        view.findViewById(R.id.btnWatchlist).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen") != null);
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
        waitFor(() -> PlayerFragment.getPlayer(player) != null);
        assertEquals("Portrait d'une luthière", ((Toolbar) player.requireView().findViewById(R.id.toolbarPlayer)).getTitle().toString());
        // The fullscreen fragment receives the inline position through its arguments, and the
        // assert below shows it plays the same URI.
        assertEquals(1_500L, player.requireArguments().getLong("arg_start_pos"));
        assertEquals(inline.getCurrentMediaItem().localConfiguration.uri, PlayerFragment.getPlayer(player).getCurrentMediaItem().localConfiguration.uri);
        // The inline view is hidden while fullscreen plays.
        assertEquals(View.GONE, view.findViewById(R.id.pvInline).getVisibility());

        // After a trip to the background, back still closes the player, not the shell's exit dialog.
        controller.pause().stop().start().resume();
        // Back is dispatched after a full lifecycle round trip, so the callback that closes the
        // player must survive the stop.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen") == null);
        assertTrue(details(activity).isResumed());
        // No dialog appeared, so the exit dialog did not handle the back.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressIsSavedOnTheServerAndALaterWatchResumesThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in so that progress is saved to this account on the server.
        VideoDetailsTest.signIn(app, "player@ex.fr");
        MainActivity activity = open(6L);
        View view = details(activity).requireView();
        view.findViewById(R.id.btnWatchNow).performClick();
        waitFor(() -> inlinePlayer(view) != null);
        inlinePlayer(view).pause();
        // This position, 65 000 ms, is the value checked on the server and on resume.
        inlinePlayer(view).seekTo(65_000L);
        view.findViewById(R.id.btnCloseInline).performClick();
        assertNull(inlinePlayer(view));
        // Polls the server until the position of the closed inline player has been stored.
        waitFor(() -> serverPosition(6L) == 65_000L);
        // The repository reads the same value back; blockingGet waits for it and the cast unboxes
        // it.
        assertEquals(65_000L, (long) ((MyApplication) app).getContainer().getPlaybackProgressRepository().resumePosition(6L).blockingGet());

        // A later visit offers to resume, and playback starts there.
        activity.finish();
        MainActivity later = open(6L);
        View again = details(later).requireView();
        // Once the saved progress is loaded, the Watch now button carries the resume label.
        waitFor(() -> later.getString(R.string.player_resume).equals(text(again, R.id.btnWatchNow)));
        again.findViewById(R.id.btnWatchNow).performClick();
        waitFor(() -> inlinePlayer(again) != null);
        // Paused at once so the position read is where playback started.
        inlinePlayer(again).pause();
        assertEquals(65_000L, inlinePlayer(again).getCurrentPosition());
    }

    private static long serverPosition(long videoId) {
        try {
            // A synchronous Retrofit call through the app's API service, returning the position of
            // the entry whose id matches.
            for (ProgressEntry e : ApiClient.getApiService(RuntimeEnvironment.getApplication()).getProgress().execute().body().getData()) {
                if (e.id == videoId) return e.positionMs;
            }
            // -1 when the video has no entry yet, so a waitFor on 65 000 keeps polling.
            return -1;
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError so that it fails the test instead of being
            // counted as a missing entry.
            throw new AssertionError(e);
        }
    }
}
