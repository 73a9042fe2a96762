/*
 * Drives the search screen of MainActivity through its views under Robolectric, with the shared
 * ApiServer answering its requests. Each test starts, through @Before, as an online guest with an
 * empty local history, then opens the Search tab from the bottom bar. openSearchTab stores the
 * screen's view in root, and every helper reads from it. Text goes in through the field's Editable
 * and the keyboard's search action, and filters through the bottom sheet's button groups. Lists
 * are read after layout() gives them a fixed size, so their children exist. UiWait's idle and
 * waitFor let posted work and server replies arrive between steps.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.UiWait.idle;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;
import com.pelrolia.quarante2tv.model.SearchQuery;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.search.SearchFragment;
import com.pelrolia.quarante2tv.ui.search.SearchResultItem;
import com.pelrolia.quarante2tv.ui.search.SuggestionType;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The search screen, opened from MainActivity's Search tab, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    /**
     * Null at the start of each test; openSearchTab builds it once, and a test may assign a new
     * activity before reopening the tab.
     */
    private MainActivity activity;
    /**
     * The current search screen's view, replaced by each openSearchTab.
     */
    private View root;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test, including the one that makes it unreachable,
        // uses this same server.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Before
    public void guestWithNoHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        // The online flag is set directly, in addition to HostNetwork.
        ConnectivityUtils.observeOnline(app).setValue(true);
        // Another test of this JVM may have left a user signed in or terms in the history singleton.
        AccountRepository account = AccountRepository.getInstance(app);
        if (account.getUser().getValue() != null) account.signOut();
        waitFor(() -> account.getUser().getValue() == null);
        // The history repository is a singleton, so it is emptied before every test.
        SearchHistoryRepository.getInstance(app).clearStoredItems();
    }

    /** Typing completes inline and suggests videos, shows and people; a submitted query pages in 20 by 20; a blank one searches nothing. */
    @Test
    public void typingSuggestsAndCompletesSubmittingPagesResults() throws Exception {
        openSearchTab();
        EditText field = root.findViewById(R.id.searchEditText);
        field.requestFocus();
        // A blank query is cleared from the field, keeps the discover feed showing and is not
        // stored, so the history section stays hidden.
        submit(field, "   ");
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.discoverScroll).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.historySection).getVisibility());

        type(field, "po");
        // Suggestions come from the server; the list starts with the typed text itself as a QUERY
        // item.
        waitFor(() -> suggestions().contains("CATEGORY Portraits"));
        assertEquals(List.of("QUERY po", "CATEGORY Portraits", "VIDEO Le marché du port au petit matin", "VIDEO Portrait d'une luthière"), suggestions());
        // The first server suggestion that starts with the text completes it, the added part selected.
        assertEquals("portraits", field.getText().toString());
        // The typed po is two characters and the completion portraits nine, so the selection from
        // 2 to 9 covers the added part, which the next typed text replaces.
        assertEquals(2, field.getSelectionStart());
        assertEquals(9, field.getSelectionEnd());

        field.getText().clear();
        type(field, "ma");
        waitFor(() -> suggestions().contains("PERSON Marc Dubois"));
        assertTrue(suggestions().contains("PERSON Camille Martin"));
        // The typed prefix keeps the user's lowercase; only the rest comes from the suggestion.
        assertEquals("marc Dubois", field.getText().toString());

        // The user types on, deletes the completion and submits: 21 videos match, 20 a page.
        field.getText().clear();
        type(field, "archives");
        Editable text = field.getText();
        // Typing archives (8 characters) may add a completion after it; deleting from 8 to the end
        // leaves only what was typed, and submit(field, null) sends that.
        text.delete(8, text.length());
        submit(field, null);
        RecyclerView results = root.findViewById(R.id.searchResultsRv);
        // The first page holds 20 items while the label shows the server's total of 21.
        waitFor(() -> results.getAdapter().getItemCount() == 20);
        assertEquals("21 résultats", ((TextView) root.findViewById(R.id.resultsCount)).getText().toString());
        // An 800-pixel height lets the list lay out children; scrolling 20,000 pixels reaches its
        // end and loads the second page, bringing 21 items.
        layout(results, 800);
        results.scrollBy(0, 20_000);
        waitFor(() -> results.getAdapter().getItemCount() == 21);
    }

    /** Searches are kept; a chip runs its search again; one is removed, then all; signed in, the history is merged with the server's. */
    @Test
    public void historyIsKeptRerunRemovedClearedAndSyncedWhenSignedIn() throws Exception {
        openSearchTab();
        EditText field = root.findViewById(R.id.searchEditText);
        submit(field, "derby");
        submit(field, "portrait");
        // The clear button empties the field and shows the history, newest first.
        root.findViewById(R.id.clearButton).performClick();
        idle();
        ViewGroup chips = root.findViewById(R.id.historyChips);
        assertEquals(List.of("portrait", "derby"), chipTexts(chips));

        // Chip 1 is derby; clicking it runs that search again, with 1 result, and puts the term
        // back in the field.
        chips.getChildAt(1).performClick();
        RecyclerView results = root.findViewById(R.id.searchResultsRv);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("derby", field.getText().toString());
        root.findViewById(R.id.clearButton).performClick();
        idle();
        // Running derby again moves it to the front.
        assertEquals(List.of("derby", "portrait"), chipTexts(chips));
        // Each chip has its own remove button; removing portrait leaves one chip.
        chips.getChildAt(1).findViewById(R.id.chipRemove).performClick();
        idle();
        assertEquals(List.of("derby"), chipTexts(chips));
        root.findViewById(R.id.historyClear).performClick();
        idle();
        // Once everything is cleared, the section hides.
        assertEquals(View.GONE, root.findViewById(R.id.historySection).getVisibility());

        // Signed in with a term searched on another device: on the way back to the screen, both lists merge.
        submit(field, "festival");
        // festival is stored while still a guest, before the account exists.
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("search@ex.fr", "secret123");
        AccountRepository.getInstance(app).registerAccount("search@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        // Waits until the session reads logged in, so the direct API calls below run for this
        // account.
        waitFor(SessionStore::isLoggedIn);
        // culture is added straight to the server's history, as another device would add it.
        ApiClient.getApiService(app).addSearchHistory("culture").execute();
        // A new activity replaces the old one in the field, so openSearchTab opens on it and the
        // screen loads the history again.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSearchTab();
        ViewGroup synced = root.findViewById(R.id.historyChips);
        // Two chips, the local term and the server's, in either order, hence containsAll.
        waitFor(() -> chipTexts(synced).size() == 2);
        assertTrue(chipTexts(synced).containsAll(List.of("festival", "culture")));
        assertEquals(app.getString(R.string.search_sync_account), ((TextView) root.findViewById(R.id.historySyncHint)).getText().toString());
        List<String> onServer = new ArrayList<>();
        // Syncing an empty list "[]" returns what the server holds; since it includes festival,
        // the guest's local term was uploaded.
        for (SearchQuery q : ApiClient.getApiService(app).syncSearchHistory("[]").execute().body().getData()) onServer.add(q.term);
        assertTrue(onServer.containsAll(List.of("festival", "culture")));
    }

    /** The discover feed (trending, team, shows, random) loads, a failed load is retried, and shuffle draws other random videos. */
    @Test
    public void discoverFeedLoadsRetriesAndShuffles() throws Exception {
        // The server is unreachable only while the tab opens; finally restores it even if the wait
        // fails, since the server is shared by every test.
        ApiServer.setSharedReachable(false);
        try {
            openSearchTab();
            waitFor(() -> root.findViewById(R.id.discoverError).getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.setSharedReachable(true);
        }
        // Retry reloads with the server back; the counts below are what it returns.
        root.findViewById(R.id.discoverRetry).performClick();
        RecyclerView trending = root.findViewById(R.id.trendingRv), team = root.findViewById(R.id.teamRv), random = root.findViewById(R.id.randomRv);
        waitFor(() -> trending.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, root.findViewById(R.id.discoverError).getVisibility());
        assertEquals(4, team.getAdapter().getItemCount());
        assertEquals(4, ((ViewGroup) root.findViewById(R.id.categoriesRow)).getChildCount());
        assertEquals(6, random.getAdapter().getItemCount());
        // A 400-pixel layout gives the trending list children, so shows() can search the first
        // card.
        layout(trending, 400);
        assertTrue(shows(trending.getChildAt(0), "Derby : le match de la saison"));

        // titles() lays out the list and reads the visible card titles; shuffle must change them
        // and still show six items.
        List<String> before = titles(random);
        root.findViewById(R.id.shuffleButton).performClick();
        waitFor(() -> !titles(random).equals(before));
        assertEquals(6, random.getAdapter().getItemCount());
    }

    /** The sheet's filters reach the server's query, show as removable chips and reset; a tap on a person filters by them. */
    @Test
    public void filtersReachTheServerShowAsChipsAndReset() throws Exception {
        openSearchTab();
        RecyclerView trending = root.findViewById(R.id.trendingRv);
        // The feed is awaited so the filter sheet opens on a loaded screen.
        waitFor(() -> trending.getAdapter().getItemCount() == 10);
        root.findViewById(R.id.filterButton).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is Robolectric's latest dialog; the root of its sort group reaches every group
        // in it.
        View content = sheet.findViewById(R.id.sortGroup).getRootView();
        click(content, R.id.scopeGroup, "Titre");
        click(content, R.id.categoryGroup, "Culture");
        // The person group fills only after a category is chosen, asynchronously, with five
        // people.
        waitFor(() -> ((ViewGroup) content.findViewById(R.id.personGroup)).getChildCount() == 5);
        click(content, R.id.personGroup, "Camille Martin");
        click(content, R.id.roleGroup, "Présentateur");
        click(content, R.id.durationGroup, "Moyenne (5 à 20 min)");
        click(content, R.id.sortGroup, "Plus anciennes");
        // A custom period, typed in the date range picker: from 500 days ago to today.
        click(content, R.id.periodGroup, "Période personnalisée");
        // From 500 days ago to today.
        pickRange(500, 0);
        // The custom period button, last in its group, now shows the chosen range, starting with
        // Du.
        assertTrue(((TextView) last(content.findViewById(R.id.periodGroup))).getText().toString().startsWith("Du "));
        content.findViewById(R.id.filtersApply).performClick();

        // Culture + Camille Martin presenting + medium + period, oldest first: videos 8 then 4.
        RecyclerView results = root.findViewById(R.id.searchResultsRv);
        // The seven choices leave two results, oldest first.
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        layout(results, 1000);
        assertTrue(shows(results.getChildAt(0), "Exposition : la mer en peinture"));
        assertTrue(shows(results.getChildAt(1), "Festival d'été : les coulisses"));
        ViewGroup active = root.findViewById(R.id.activeFilters);
        // Six chips, and a badge of 6, for the seven choices made.
        assertEquals(6, active.getChildCount());
        assertEquals("6", ((TextView) root.findViewById(R.id.filterBadge)).getText().toString());

        // Removing the period chip lets older videos in.
        for (int i = 0; i < active.getChildCount(); i++) {
            // Finds the period chip by its Du prefix and stops after removing it, since removal
            // shifts the remaining children.
            if (((TextView) active.getChildAt(i).findViewById(R.id.chipText)).getText().toString().startsWith("Du ")) {
                active.getChildAt(i).findViewById(R.id.chipRemove).performClick();
                break;
            }
        }
        // The chip goes first, then the results reload.
        waitFor(() -> active.getChildCount() == 5);
        // Both the count and the first title are awaited together, since the list refreshes after
        // the chip is gone.
        waitFor(() -> results.getAdapter().getItemCount() == 2 && titleAt(results, 0).equals("Exposition : la mer en peinture"));

        // Reset in the sheet: no filter and no text, back to discover.
        root.findViewById(R.id.filterButton).performClick();
        idle();
        View again = ShadowDialog.getLatestDialog().findViewById(R.id.sortGroup).getRootView();
        // Reset then apply clears every filter and the text, so the discover feed returns.
        again.findViewById(R.id.filtersReset).performClick();
        again.findViewById(R.id.filtersApply).performClick();
        idle();
        assertEquals(0, active.getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.discoverScroll).getVisibility());

        // A tap on a person of the discover feed: their videos.
        RecyclerView team = root.findViewById(R.id.teamRv);
        // Laying out the team list gives it a first card to click.
        layout(team, 400);
        team.getChildAt(0).performClick();
        // A person's tap runs a search filtered by them: four videos and a single chip with their
        // name.
        waitFor(() -> results.getAdapter().getItemCount() == 4);
        assertEquals(1, active.getChildCount());
        assertEquals("Camille Martin", ((TextView) active.getChildAt(0).findViewById(R.id.chipText)).getText().toString());
    }

    /** The recognizer's first transcription becomes the query. */
    @Test
    public void voiceResultBecomesTheQuery() throws Exception {
        openSearchTab();
        root.findViewById(R.id.micButton).performClick();
        // The mic starts an activity for result, which the shadow records instead of launching.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("festival", "festivals"));
        // Two transcriptions are returned; only the first, festival, becomes the query.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", heard));
        RecyclerView results = root.findViewById(R.id.searchResultsRv);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("festival", ((EditText) root.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals("Festival d'été : les coulisses", titleAt(results, 0));
    }

    private void openSearchTab() {
        // Built lazily, so a test that assigned a new activity reopens the tab on it.
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        CurvedBottomNavigation bar = activity.findViewById(R.id.bottomNavigation);
        ((View) bar.getCells().get(bar.b(R.id.nav_search))).performClick();
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The primary navigation fragment must be the search screen before root is taken from it.
        assertTrue(screen instanceof SearchFragment);
        root = screen.requireView();
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Replacing the selection instead of appending means text typed over a selected completion
        // removes it, as on a keyboard.
        field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), text);
        idle();
    }

    /** The keyboard's search key, after typing text (when given) in an empty field. */
    private void submit(EditText field, String text) {
        // A null text submits whatever the field already holds.
        if (text != null) {
            field.getText().clear();
            type(field, text);
        }
        // Sends the search action as the keyboard's search key would, then idles so the screen
        // reacts.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private List<String> suggestions() {
        RecyclerView list = root.findViewById(R.id.suggestionsRv);
        List<String> out = new ArrayList<>();
        androidx.recyclerview.widget.ListAdapter<?, ?> adapter = (androidx.recyclerview.widget.ListAdapter<?, ?>) list.getAdapter();
        // Each item becomes its type and text joined by a space, such as QUERY po, so tests
        // compare plain strings.
        for (Object o : adapter.getCurrentList()) out.add(((SearchResultItem) o).type + " " + ((SearchResultItem) o).text);
        return out;
    }

    /** Switches the open date range picker to text input and confirms the range typed there. */
    private void pickRange(int fromDaysAgo, int toDaysAgo) throws Exception {
        // The picker is a child of the search screen's fragment manager; if several are present,
        // the last one found is used.
        Fragment f = null;
        for (Fragment child : activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof MaterialDatePicker) f = child;
        }
        assertTrue(f != null);
        View picker = f.requireView();
        // The header toggle switches the picker from the calendar to typed start and end dates.
        picker.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
        idle();
        // The picker's text format for the host's locale (en-US under Robolectric).
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // One day in ms; fromDaysAgo * day is computed as a long, so 500 days gives 43,200,000,000
        // ms with no int overflow.
        long day = 86_400_000L;
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_start)).getEditText()
                .setText(format.format(new java.util.Date(System.currentTimeMillis() - fromDaysAgo * day)));
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_end)).getEditText()
                .setText(format.format(new java.util.Date(System.currentTimeMillis() - toDaysAgo * day)));
        idle();
        // Confirming closes the picker with the typed range.
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
    }

    private static void click(View content, int group, String label) {
        ViewGroup box = content.findViewById(group);
        // Buttons are matched by their exact label; a label not in the group fails with
        // AssertionError.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (label.contentEquals(((TextView) box.getChildAt(i)).getText())) {
                box.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(label + " not in the group");
    }

    private static View last(ViewGroup group) {
        // Reads the group's last child, which is where the period group's custom button is read
        // from.
        return group.getChildAt(group.getChildCount() - 1);
    }

    private static List<String> chipTexts(ViewGroup chips) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Chip texts in child order, which is the order shown.
            out.add(((TextView) chips.getChildAt(i).findViewById(R.id.chipText)).getText().toString());
        }
        return out;
    }

    private static List<String> titles(RecyclerView list) {
        // Only the children laid out in 400 pixels are read, so the result covers the cards on
        // screen, not the whole adapter.
        layout(list, 400);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.cardTitle)).getText().toString());
        }
        return out;
    }

    private static String titleAt(RecyclerView results, int position) {
        layout(results, 1000);
        // position is a child index, which matches the adapter position only while the list is at
        // its top.
        return ((TextView) results.getChildAt(position).findViewById(R.id.searchResultTitle)).getText().toString();
    }

    private static void layout(View view, int height) {
        // Exact specs of 1080 wide and height high, then a layout at the origin, let a list create
        // its children without a window pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for any TextView whose text equals the given text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
