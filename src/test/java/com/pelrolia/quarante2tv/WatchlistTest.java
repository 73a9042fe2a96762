/*
 * Tests the Watchlist tab end to end. As a guest, it adds videos 1 to 3 through the app's
 * WatchlistToggle use case. It then signs in and waits for the server to hold those three. It
 * opens the tab and drives search, chips, sort, play all and shuffle, swipe with undo, clear and a
 * suggestion's add. Visible items are read through WatchListFragment.getVisibleItems rather than
 * from the rows. idle, waitFor and clickText come from OfflineDownloadsTest, and PlaybackService
 * is bound through the shadow application so the player can connect.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.OfflineDownloadsTest.clickText;
import static com.pelrolia.quarante2tv.OfflineDownloadsTest.idle;
import static com.pelrolia.quarante2tv.OfflineDownloadsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.media3.session.MediaSessionService;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggle;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.player.PlaybackService;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListFragment;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListItem;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/**
 * The Watchlist tab shows what was added elsewhere (summary), search, chips and sort
 * narrow and order it, play all / shuffle queue it into the player, a swipe removes with undo, clear
 * asks first, a suggestion's "+" adds, and a signed-in user's additions reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void watchlistTabFiltersSortsPlaysRemovesClearsAndAddsSuggestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        // The player binds to the app's session service.
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService.class.getName());
        IBinder binder = Robolectric.setupService(PlaybackService.class).onBind(bind);
        // Maps the bind intent to a PlaybackService that Robolectric actually created. Without
        // this mapping, the player's bindService would not reach a live session service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PlaybackService.class), binder);

        AccountRepository account = AccountRepository.getInstance(app);
        // Signed out, so the three additions below are held locally until sign-in syncs them.
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);

        // Added elsewhere (the home screen's watchlist toggle), one tap after the other: videos 1, 2 and 3.
        WatchlistToggle toggle = ((MyApplication) app).getContainer().getToggleWatchlist();
        List<Object> changes = new ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            // Each emitted change or error is appended to changes. Waiting for size to equal id
            // makes each toggle finish before the next starts, so the items are added in the order
            // 1, 2, 3.
            WatchlistToggle.toggle(toggle, id, Collections.emptySet()).subscribe(change -> changes.add(change), error -> changes.add(error));
            // An effectively final copy of the loop counter, which the lambda cannot capture
            // directly.
            long done = id;
            waitFor(() -> changes.size() == done);
        }
        // Signing in sends the list to the server (sync after sign-in).
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("liste@ex.fr", "secret123");
        account.registerAccount("liste@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(() -> account.getUser().getValue() != null);
        ApiService api = ApiClient.getApiService(app);
        // The server's count becomes 3 only once the sync after sign-in has sent the local list.
        waitFor(() -> serverCount(api) == 3);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navigateTo(R.id.nav_watchlist);
        WatchListFragment screen = waitForScreen(activity);
        View view = screen.requireView();
        RecyclerView list = view.findViewById(R.id.rvWatchlist);
        waitFor(() -> titles(screen).size() == 3);
        // Summary: count and total time (754 + 1260 + 2480 s).
        TextView summary = view.findViewById(R.id.watchlistSummary);
        // Only the count prefix is asserted; the format of the total duration is left open.
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("3 vidéos · "));

        // Search narrows.
        view.findViewById(R.id.btnWatchlistSearch).performClick();
        ((EditText) view.findViewById(R.id.etWatchlistSearch)).setText("luthiere");
        idle();
        assertEquals(List.of("Portrait d'une luthière"), titles(screen));
        view.findViewById(R.id.btnWatchlistSearchClear).performClick();
        idle();
        assertEquals(3, titles(screen).size());

        // Category chips: "Tout" plus one per category; a chip keeps only its category.
        ViewGroup chips = view.findViewById(R.id.chipsContainer);
        // Four chips: "Tout" plus three categories, one for each video. Each category label
        // carries its count in parentheses.
        assertEquals(4, chips.getChildCount());
        clickText(chips, "Sport local (1)");
        idle();
        assertEquals(List.of("Derby : le match de la saison"), titles(screen));
        clickText(chips, "Tout");
        idle();

        // Sort sheet: title A to Z.
        view.findViewById(R.id.btnSort).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.sortOptions), app.getString(R.string.watchlist_sort_title_asc));
        idle();
        // A to Z by title puts video 3 first, which the play-all assertion below relies on.
        assertEquals(List.of("Derby : le match de la saison", "Le marché du port au petit matin", "Portrait d'une luthière"), titles(screen));

        // Play all: the first starts, the rest are queued; shuffle starts one of them with the others queued.
        view.findViewById(R.id.btnPlayAll).performClick();
        idle();
        Fragment player = activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
        // Play all starts the first item in the current order (video 3) and queues the other two.
        assertEquals(3L, player.requireArguments().getLong("arg_video_id"));
        assertEquals(2, player.requireArguments().getLongArray("arg_queue_ids").length);
        // Popping the "player" entry inclusively removes the player, so shuffle adds a fresh one.
        activity.getSupportFragmentManager().popBackStackImmediate("player", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        view.findViewById(R.id.btnShuffle).performClick();
        idle();
        player = activity.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
        // Shuffle may start any of the three, so only the upper bound on the id is checked.
        assertTrue(player.requireArguments().getLong("arg_video_id") <= 3);
        activity.getSupportFragmentManager().popBackStackImmediate("player", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();

        // Swipe left removes, with undo.
        swipeLeft(list, 0);
        idle();
        assertEquals(2, titles(screen).size());
        Snackbar.SnackbarLayout bar = findSnackbar(view);
        assertNotNull(bar);
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(3, titles(screen).size());

        // Clear asks first: cancel keeps the list, confirm empties it.
        view.findViewById(R.id.btnWatchlistClear).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, titles(screen).size());
        view.findViewById(R.id.btnWatchlistClear).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyState).getVisibility());

        // A suggestion's "+" adds it; the signed-in user's list reaches the server.
        View empty = view.findViewById(R.id.emptySuggestions);
        RecyclerView suggestions = empty.findViewById(R.id.rvSuggestions);
        waitFor(() -> suggestions.getChildCount() > 0);
        // One the server does not hold yet (videos 1 to 3 stay there: removals are local).
        View card = null;
        for (int i = 0; i < suggestions.getChildCount() && card == null; i++) {
            String title = ((TextView) suggestions.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString();
            if (!List.of("Derby : le match de la saison", "Le marché du port au petit matin", "Portrait d'une luthière").contains(title)) {
                card = suggestions.getChildAt(i);
            }
        }
        String suggested = ((TextView) card.findViewById(R.id.txtTitle)).getText().toString();
        card.findViewById(R.id.btnAdd).performClick();
        // The added suggestion becomes the list's only item, and the server's count grows to 4.
        waitFor(() -> titles(screen).equals(List.of(suggested)));
        waitFor(() -> serverCount(api) == 4);
    }

    private static long serverCount(ApiService api) {
        try {
            // The server's count is read from getMyStats; an IOException becomes an AssertionError
            // so the lambdas can call this.
            return api.getMyStats().execute().body().getData().watchlistCount;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> titles(WatchListFragment screen) {
        List<String> out = new ArrayList<>();
        for (WatchListItem item : WatchListFragment.getVisibleItems(screen)) out.add(item.video.getTitle());
        return out;
    }

    private static WatchListFragment waitForScreen(MainActivity activity) throws Exception {
        WatchListFragment[] found = new WatchListFragment[1];
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        waitFor(() -> (found[0] = find(activity.getSupportFragmentManager().getFragments())) != null);
        return found[0];
    }

    /**
     * Depth-first through child fragment managers; a fragment matches only once its view exists.
     */
    private static WatchListFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof WatchListFragment && f.getView() != null) return (WatchListFragment) f;
            WatchListFragment inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The list's ItemTouchHelper reports a left swipe of the row at {@code position}. */
    private static void swipeLeft(RecyclerView list, int position) throws Exception {
        // ItemTouchHelper attaches itself as an item decoration, so its callback is reached here.
        // onSwiped is called directly with LEFT and needs the row's view holder to exist at that
        // position.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
                return;
            }
        }
        throw new AssertionError("no ItemTouchHelper on the list");
    }

    /**
     * Depth-first search of the view tree under view; returns null when no SnackbarLayout is
     * found.
     */
    private static Snackbar.SnackbarLayout findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) return (Snackbar.SnackbarLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Snackbar.SnackbarLayout found = findSnackbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
