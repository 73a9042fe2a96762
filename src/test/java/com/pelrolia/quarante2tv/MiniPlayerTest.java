/*
 * Covers the hand-off from the inline player in the video details to the mini player.
 * leavePlayingVideo() is the shared setup: it opens video 6, starts playback, seeks to 30 s and
 * presses back. It then checks that the same ExoPlayer instance now belongs to MiniPlayerManager
 * and that the card shows the title. One test toggles play/pause and taps the card to reopen the
 * full-screen player at the paused position. The other swipes the card away and reads back the
 * saved resume position.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.PlayerTest.inlinePlayer;
import static com.pelrolia.quarante2tv.PlayerTest.open;
import static com.pelrolia.quarante2tv.VideoDetailsTest.details;
import static com.pelrolia.quarante2tv.VideoDetailsTest.text;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

/** Leaving a playing video hands it to the mini player (play/pause, tap, swipe). */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    /** Watch now at 30 s, then back: the details close and the mini player carries the video on. */
    private static MainActivity leavePlayingVideo() throws Exception {
        // open and details come from PlayerTest and VideoDetailsTest; waitFor comes from UiWait.
        MainActivity activity = open(6L);
        View view = details(activity).requireView();
        view.findViewById(R.id.btnWatchNow).performClick();
        waitFor(() -> inlinePlayer(view) != null);
        ExoPlayer player = inlinePlayer(view);
        // Seeking to 30 000 ms gives the later position checks a non-zero floor, so a restart from
        // 0 would fail.
        player.seekTo(30_000L);
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> details(activity) == null && activity.findViewById(R.id.miniPlayerCard).isShown());
        // Compares references, so the mini player must take over the existing player rather than
        // build a new one.
        assertTrue(player == MiniPlayerManager.getInstance().getPlayer());
        assertEquals("Rencontre avec un boulanger de nuit", text(activity.findViewById(R.id.miniPlayerCard), R.id.miniPlayerTitle));
        return activity;
    }

    @Test
    public void miniPlayerPlaysAndPausesAndATapReopensThePlayerThere() throws Exception {
        MainActivity activity = leavePlayingVideo();
        ExoPlayer player = MiniPlayerManager.getInstance().getPlayer();
        // Waits until playback is running, so the click below is a pause and the subtitle shows
        // the paused text.
        waitFor(player::isPlaying);
        activity.findViewById(R.id.miniPlayerPlayPause).performClick();
        assertEquals(activity.getString(R.string.mini_player_paused), text(activity.findViewById(R.id.miniPlayerCard), R.id.miniPlayerSubtitle));
        long position = player.getCurrentPosition();
        // Playback resumed from the 30 s seek, so any position below 30 000 ms means it restarted.
        assertTrue(position >= 30_000L);

        activity.findViewById(R.id.miniPlayerCard).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen") != null);
        PlayerFragment full = (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
        // The full-screen player must start exactly where the paused mini player stood, and the
        // manager must have released its player (null).
        assertEquals(position, full.requireArguments().getLong("arg_start_pos"));
        assertEquals(null, MiniPlayerManager.getInstance().getPlayer());
    }

    @Test
    public void swipeDismissesTheMiniPlayerAndSavesTheProgress() throws Exception {
        AccountRepository account = AccountRepository.getInstance(RuntimeEnvironment.getApplication());
        // Starts signed out whatever earlier tests left in the shared account repository, then
        // waits for the user LiveData to show the sign-out.
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        MainActivity activity = leavePlayingVideo();
        ExoPlayer player = MiniPlayerManager.getInstance().getPlayer();
        // A positive duration means the media is prepared, so the position read below is
        // meaningful.
        waitFor(() -> player.getDuration() > 0);
        // Pausing freezes the position, so the value read here is the one the dismissal should
        // save; the final assertEquals needs an exact match.
        player.pause();
        long position = player.getCurrentPosition();

        View card = activity.findViewById(R.id.miniPlayerCard);
        long t = SystemClock.uptimeMillis();
        // Swipes right by half the card's width over 200 ms: down at x=100, then move and up at
        // 100 + width/2, e.g. x=300 for a 400 px card.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100 + card.getWidth() / 2f, 50, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100 + card.getWidth() / 2f, 50, 0));
        // With a zero width the move would not shift the finger at all, so this confirms that a
        // real swipe was sent.
        assertTrue(card.getWidth() > 0);
        waitFor(() -> MiniPlayerManager.getInstance().getPlayer() == null && !card.isShown());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // blockingGet waits for the repository's asynchronous read; the stored value must equal
        // the paused position.
        assertEquals(position, (long) app.getContainer().getPlaybackProgressRepository().resumePosition(6L).blockingGet());
    }
}
