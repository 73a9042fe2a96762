/*
 * Drives the fullscreen player end to end under Robolectric. Each test starts MainActivity with
 * PlaybackService bindable, reaches the PlayerFragment tagged "player_fullscreen" through the
 * inline player, and then acts on its views and its ExoPlayer while moving the main looper's clock
 * forward. The first test goes through speed, double-tap seeking, picture-in-picture params and
 * background play through the media session, then release after a long pause and a rebuild on
 * return. The second walks the up-next card through the featured row's queue. Both tests destroy
 * their activity at the end so that no player keeps playing into later tests.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.PlayerTest.inlinePlayer;
import static com.pelrolia.quarante2tv.VideoDetailsTest.details;
import static com.pelrolia.quarante2tv.VideoDetailsTest.text;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionToken;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.player.PlaybackService;
import com.pelrolia.quarante2tv.ui.player.PlaybackSessionHolder;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** The fullscreen player's controls, its up-next queue, picture-in-picture and background play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerControlsTest.PipParamsShadow.class)
public class PlayerControlsTest {

    /**
     * Runs once per class before any test; every test class here starts the same shared server
     * from the same data directory.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    /** Keeps the PiP params the activity hands to the system (Robolectric's shadow drops them). */
    @Implements(Activity.class)
    public static class PipParamsShadow extends ShadowActivity {
        /**
         * Static, so it survives across activities and tests in the JVM; the first test clears it
         * before starting so that params left over from earlier cannot satisfy its waits.
         */
        static PictureInPictureParams last;

        @Implementation
        protected void setPictureInPictureParams(PictureInPictureParams params) {
            // Stores the params rather than applying them, so the test can read isAutoEnterEnabled
            // and pass the same params back to enterPictureInPictureMode.
            last = params;
        }
    }

    /** Held here: its binder keeps only a weak reference to it. */
    private static PlaybackService service;

    /** MainActivity (on a video's details when videoId > 0), PlaybackService bindable. */
    private static ActivityController<MainActivity> start(long videoId) {
        // Host network and the online flag are both forced up so the app takes its online paths
        // and loads from the server.
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        ConnectivityUtils.observeOnline(app).setValue(true);
        PlaybackSessionHolder.stop(); // a player another test of this JVM left open keeps the shared session
        // The action matches MediaSessionService, so a MediaController built on PlaybackService's
        // token binds through this intent to the binder registered just below.
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService.class.getName());
        // The same instance whose binder is registered is queried later through getSessions, so
        // the test sees the sessions of the service the controller reached.
        service = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PlaybackService.class), service.onBind(bind));
        Intent intent = new Intent(app, MainActivity.class);
        // Only a positive id adds the VIDEO route extras; 0 leaves the activity on its home
        // screen.
        if (videoId > 0) intent.putExtra("extra_nav_target_kind", "VIDEO").putExtra("extra_nav_target_id", videoId);
        // setup runs create, start and resume, so the returned controller is already resumed.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static PlayerFragment player(MainActivity activity) throws InterruptedException {
        // Waits for the player as well as the fragment, because the fragment can be attached
        // before it has built its ExoPlayer.
        waitFor(() -> fragment(activity) != null && PlayerFragment.getPlayer(fragment(activity)) != null);
        return fragment(activity);
    }

    private static PlayerFragment fragment(MainActivity activity) {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
    }

    /**
     * Sends two down/up pairs at the same point, 100 ms apart, with each up 50 ms after its down;
     * x picks the half of the view and y sits 30% down its height.
     */
    private static void doubleTap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * 0.3f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String playing(ExoPlayer player) {
        // String.valueOf turns a null title into "null" instead of throwing, but a null current
        // item still throws.
        return String.valueOf(player.getCurrentMediaItem().mediaMetadata.title);
    }

    @Test
    public void speedDoubleTapSeekPictureInPictureAndBackgroundPlayThroughTheSession() throws Exception {
        // Cleared so the PiP waits below only pass on params set by this activity.
        PipParamsShadow.last = null;
        ActivityController<MainActivity> controller = start(6L);
        MainActivity activity = controller.get();
        waitFor(() -> details(activity) != null && details(activity).getView() != null);
        View details = details(activity).requireView();
        details.findViewById(R.id.btnWatchNow).performClick();
        waitFor(() -> inlinePlayer(details) != null);
        // With the inline player showing, this button opens the fullscreen player, which player()
        // then waits for.
        details.findViewById(R.id.btnWatchlist).performClick();
        PlayerFragment fragment = player(activity);
        ExoPlayer player = PlayerFragment.getPlayer(fragment);
        View screen = fragment.requireView();
        // A duration over 60 s keeps the seeks to 60 s and ±10 s inside the media.
        waitFor(() -> player.isPlaying() && player.getDuration() > 60_000L);

        // Speed: the toolbar's menu offers the speeds, 1× checked; 1.5× applies at once.
        ((Toolbar) screen.findViewById(R.id.toolbarPlayer)).getMenu().performIdentifierAction(R.id.action_speed, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The 1× entry sits at index 2, and index 4 is the 1.5× entry picked next; choosing an
        // entry applies it and dismisses the dialog.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 4, 4);
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        assertFalse(dialog.isShowing());

        // Double tap: right half +10 s, left half -10 s, with the bubble.
        player.pause();
        // Paused first so the position stays fixed and the exact equalities after each tap hold.
        player.seekTo(60_000L);
        PlayerView view = screen.findViewById(R.id.playerViewFullscreen);
        doubleTap(view, view.getWidth() * 0.75f);
        // A tap at three quarters of the width is on the right half: 60 000 + 10 000 = 70 000.
        assertEquals(70_000L, player.getCurrentPosition());
        assertEquals(activity.getString(R.string.player_seek_forward, 10), text(screen, R.id.seekForwardBubble));
        doubleTap(view, view.getWidth() * 0.25f);
        doubleTap(view, view.getWidth() * 0.25f);
        // Two taps on the left half: 70 000 − 2 × 10 000 = 50 000.
        assertEquals(50_000L, player.getCurrentPosition());

        // PiP (Android 12+): while it plays, the activity lets the system enter PiP on leaving.
        player.play();
        // The params are updated asynchronously from play/pause changes, so each state is awaited
        // instead of read at once.
        waitFor(() -> PipParamsShadow.last != null && PipParamsShadow.last.isAutoEnterEnabled());
        player.pause();
        waitFor(() -> !PipParamsShadow.last.isAutoEnterEnabled());
        player.play();
        waitFor(() -> PipParamsShadow.last.isAutoEnterEnabled());
        activity.enterPictureInPictureMode(PipParamsShadow.last);
        // The test calls the mode-change callback itself, which switches the fragment to its PiP
        // layout: no controller and no toolbar.
        activity.onPictureInPictureModeChanged(true, new Configuration(activity.getResources().getConfiguration()));
        assertFalse(view.getUseController());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbarPlayer).getVisibility());
        long before = player.getCurrentPosition();
        doubleTap(view, view.getWidth() * 0.75f);
        // While playing in PiP, a right-half double tap must not jump 10 s ahead; the position may
        // still advance slightly from playback.
        assertTrue(player.getCurrentPosition() < before + 10_000L);
        activity.onPictureInPictureModeChanged(false, new Configuration(activity.getResources().getConfiguration()));
        assertTrue(view.getUseController());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the grace after PiP, when a stop releases

        // Background: the activity stops, the player plays on without its video, held by the
        // media session PlaybackService publishes; a controller of that service drives it.
        assertTrue(player.isPlaying());
        // Stopped but not destroyed, so the fragment and its player remain.
        controller.pause().stop();
        // The same ExoPlayer instance is kept and is still set to play.
        assertTrue(player == PlayerFragment.getPlayer(fragment) && player.getPlayWhenReady());
        assertNull(view.getPlayer());
        // The video track type is disabled while no view shows it, and it is enabled again on
        // return.
        assertTrue(player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_VIDEO));
        assertTrue(PlaybackSessionHolder.getSession().getPlayer() == player);
        Application app = RuntimeEnvironment.getApplication();
        // Builds a controller from the service's session token; the bind goes through the intent
        // registered in start.
        ListenableFuture<MediaController> future = new MediaController.Builder(app,
                new SessionToken(app, new ComponentName(app, PlaybackService.class))).buildAsync();
        waitFor(future::isDone);
        MediaController remote = future.get();
        // The controller sees the playing item's metadata and the 1.5× speed set earlier, so it is
        // driving the same player.
        assertEquals("Rencontre avec un boulanger de nuit", String.valueOf(remote.getMediaMetadata().title));
        assertEquals(1.5f, remote.getPlaybackParameters().speed, 0f);
        assertTrue(service.getSessions().contains(PlaybackSessionHolder.getSession()));
        // A pause sent through the controller reaches the ExoPlayer, which shows up as
        // playWhenReady turning false.
        remote.pause();
        waitFor(() -> !player.getPlayWhenReady());
        // Released so the controller does not hold on to the session during the five-minute wait.
        MediaController.releaseFuture(future);

        // Paused in the background for five minutes: the player and its session are let go;
        // coming back builds a new one where it stood, at the chosen speed, with its video.
        long paused = player.getCurrentPosition();
        // Moves the main looper's clock forward five minutes so that the delayed release scheduled
        // while paused fires.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertNull(PlayerFragment.getPlayer(fragment));
        assertNull(PlaybackSessionHolder.getSession());
        // Returning to the foreground builds a new player from the position and speed kept for it.
        controller.start().resume();
        ExoPlayer again = PlayerFragment.getPlayer(fragment);
        assertTrue(again != player && view.getPlayer() == again);
        // The new player starts exactly at the position where the old one was paused.
        assertEquals(paused, again.getCurrentPosition());
        assertEquals(1.5f, again.getPlaybackParameters().speed, 0f);
        assertFalse(again.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_VIDEO));
        controller.pause().stop().destroy(); // no player of this test plays on into the next ones
    }

    @Test
    public void upNextCountsDownAndCancelOrPlayNowWalkTheQueue() throws Exception {
        // Id 0 leaves the activity on the home list with its featured row.
        ActivityController<MainActivity> controller = start(0L);
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.homeList);
        // Waits until the featured item has been bound into the list.
        waitFor(() -> list.findViewById(R.id.btnFeaturedWatchNow) != null);
        list.findViewById(R.id.btnFeaturedWatchNow).performClick();
        PlayerView inline = list.findViewById(R.id.inlinePlayerView);
        // Waits for a current media item as well as a player, because docking carries the inline
        // playback into the fullscreen player.
        waitFor(() -> inline.getPlayer() != null && inline.getPlayer().getCurrentMediaItem() != null);
        // Docks the inline player into the fullscreen PlayerFragment.
        list.findViewById(R.id.btnInlineFullScreenDock).performClick();
        PlayerFragment fragment = player(activity);
        ExoPlayer player = PlayerFragment.getPlayer(fragment);
        View screen = fragment.requireView();
        View card = screen.findViewById(R.id.upNextCard);
        Toolbar toolbar = screen.findViewById(R.id.toolbarPlayer);
        // The featured row's first video, the start of the queue.
        assertEquals("Le marché du port au petit matin", playing(player));

        // The 2 s clip ends: the card offers the next video of the featured row and counts down.
        until(() -> card.getVisibility() == View.VISIBLE);
        // The card shows the row's next video.
        assertEquals("Portrait d'une luthière", text(screen, R.id.upNextTitle));
        // The countdown starts at 8 seconds.
        assertEquals(activity.getString(R.string.player_up_next_countdown, 8), text(screen, R.id.upNextCountdown));

        // Cancel: the card and its countdown go, the current video stays.
        screen.findViewById(R.id.btnUpNextCancel).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Ten seconds is longer than the 8 s countdown, so if it were still running the next video
        // would have started.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("Le marché du port au petit matin", playing(player));
        assertEquals(View.GONE, card.getVisibility());

        // Watched to its end again: Play now starts the next one at once.
        player.seekTo(0L);
        // The 2 s clip plays to its end again and brings the card back.
        until(() -> card.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btnUpNextPlay).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Play now switches the item at once and retitles the toolbar without waiting for the
        // countdown.
        assertEquals("Portrait d'une luthière", playing(player));
        assertEquals("Portrait d'une luthière", toolbar.getTitle().toString());

        // Its end: the countdown running out plays the last one of the queue.
        until(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("Festival d'été : les coulisses", text(screen, R.id.upNextTitle));
        // Exactly the 8 s of the countdown is enough for it to start the next video.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("Festival d'été : les coulisses", playing(player));
        assertEquals("Festival d'été : les coulisses", toolbar.getTitle().toString());

        // The queue is done: the last end offers nothing.
        until(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // One more second, in case the card would appear after a delay; with no next item it stays
        // gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, card.getVisibility());
        controller.pause().stop().destroy();
    }

    /** Like waitFor, in steps of 100 ms of the main looper's clock (the countdown ticks each second). */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall clock. Each step moves the looper 100 ms and sleeps 10 ms
        // so player threads can progress, and short steps let a check see the countdown before its
        // next once-a-second tick; the final assert fails the test if the condition never became
        // true.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
