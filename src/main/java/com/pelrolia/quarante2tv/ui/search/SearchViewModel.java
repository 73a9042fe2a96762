/*
 * Holds all state for the search screen and publishes it as LiveData: the typed draft, the
 * committed query, filters, paged video results, suggestions, history, the discover feed and the
 * team list. Typing goes through onDraftChanged, which rebuilds local suggestions at once and
 * schedules a server request after 180 ms. Submitting, filter changes and shortcuts set the
 * committed query and filters, then call search. search cancels the previous call and passes a new
 * generation number to its callback. Callback classes write replies back through the static
 * accessors at the end. updateMode then picks discover, suggestions or results. setValue must be
 * called on the main thread, so every state-changing method must run there.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.SearchRepository;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.model.SearchResults;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class SearchViewModel extends AndroidViewModel {

    /**
     * Each keystroke removes and reposts the runnable, so a server suggestion request is sent only
     * after a 180 ms pause in typing.
     */
    private static final long SUGGEST_DEBOUNCE_MS = 180;
    /**
     * Maximum number of history rows in the suggestion list; they follow the raw query row.
     */
    private static final int MAX_HISTORY_SUGGESTIONS = 3;

    private final Application app;
    private final SearchRepository repo;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Kind 1 makes the runnable call requestSuggestions. Keeping this one instance lets
     * removeCallbacks cancel the pending post.
     */
    private final Runnable suggestRunnable = new SearchTaskRunnable(this, 1);

    // --- state
    private Call<?> searchCall;
    /**
     * Incremented by every search and every clearResults. Each page request carries its value, and
     * getSearchGeneration exposes the current value for comparison.
     */
    private int searchGen;

    /**
     * Last page loaded. search(false) requests page + 1, and the page callback stores the new
     * value through setPage.
     */
    private int page = 1;
    private boolean hasMore;
    /**
     * Videos accumulated across pages. The page callback reaches this list through getAllItems,
     * and every reset clears it.
     */
    private final List<Video2> all = new ArrayList<>();

    private final MutableLiveData<List<Video2>> results = new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<Integer> totalItems = new MutableLiveData<>(0);

    private final MutableLiveData<Boolean> loadingMore = new MutableLiveData<>(false);
    private final MutableLiveData<SearchState> resultsState = new MutableLiveData<>(SearchState.READY);
    private final MutableLiveData<SearchFilter> filtersData = new MutableLiveData<>(new SearchFilter());

    private final MutableLiveData<List<SearchResultItem>> suggestions = new MutableLiveData<>(Collections.emptyList());
    /**
     * Last server suggestion reply, set by the suggestion callback. While it is null, only the
     * query row and history rows are built.
     */
    private SearchResults serverSuggestions;
    private Call<?> suggestCall;
    private final SearchHistoryRepository history;
    private final MutableLiveData<SearchMode> mode = new MutableLiveData<>(SearchMode.DISCOVER);
    /**
     * Discover feed, null until first loaded. loadDiscover uses that null to decide whether to
     * fetch.
     */
    private final MutableLiveData discover = new MutableLiveData();
    private Call<?> discoverCall;
    private final MutableLiveData<Boolean> discoverLoading = new MutableLiveData<>(false);
    private final MutableLiveData<List<String>> historyData = new MutableLiveData<>(Collections.emptyList());
    /**
     * Team list, null until loaded. loadTeams does nothing once it is set.
     */
    private final MutableLiveData<List<Member>> team = new MutableLiveData<>();
    private Call<?> teamCall;

    /**
     * Copy of committed published for observers, read through highlightQuery.
     */
    private final MutableLiveData<String> committedData = new MutableLiveData<>("");
    /**
     * Text currently in the field, updated on each edit. It differs from committed while the user
     * types.
     */
    private String draft = "";

    /**
     * Last submitted query with whitespace collapsed; empty means there is no text query.
     */
    private String committed = "";
    /**
     * Set before the sync starts, so a view model asks for at most one sync.
     */
    private boolean historySynced;

    /**
     * Working filters. Each replacement stores a copy and republishes it on filtersData.
     */
    private SearchFilter filters = new SearchFilter();

    public SearchViewModel(Application app) {
        super(app);
        this.app = app;
        this.repo = new SearchRepository(ApiClient.getApiService(app));
        this.history = SearchHistoryRepository.getInstance(app);
        // History LiveData is filled at construction from the repository's shared instance.
        historyData.setValue(history.getTermStrings());
    }

    // =========================================================
    // lifecycle
    // =========================================================

    @Override
    public final void onCleared() {
        // Removes the pending debounce post and cancels every tracked call when the view model is
        // destroyed.
        main.removeCallbacks(suggestRunnable);
        cancelCall(searchCall);
        cancelCall(suggestCall);
        cancelCall(discoverCall);
        cancelCall(teamCall);
    }

    // =========================================================
    // user actions: types & search
    // =========================================================

    public void resetSearch() {
        // Returns to the initial state: no draft, no committed query, default filters and empty
        // results. The mode then becomes DISCOVER if the default filters report no active filter.
        main.removeCallbacks(suggestRunnable);
        cancelCall(suggestCall);
        draft = "";
        committed = "";
        committedData.setValue(committed);
        serverSuggestions = null;
        suggestions.setValue(Collections.emptyList());

        filters = new SearchFilter();
        filtersData.setValue(filters);

        clearResults();
        updateMode();
    }

    public void clearHistory() {
        history.clearHistory();
        historyData.setValue(Collections.emptyList());
    }

    public void clearResults() {
        cancelCall(searchCall);
        // Bumping searchGen after the cancel makes the generation carried by any earlier request
        // out of date.
        searchGen++;

        all.clear();
        hasMore = false;

        results.setValue(Collections.emptyList());
        totalItems.setValue(0);
        loadingMore.setValue(false);
        resultsState.setValue(SearchState.READY);
    }


    public void submitQuery(final String rawQuery) {

        // Trims the query and collapses runs of whitespace, so "  cat   videos " becomes "cat
        // videos".
        String q = rawQuery.trim().replaceAll("\\s+", " ");

        // The pending or running suggestion request is dropped, because the text is now committed
        // rather than a draft.
        main.removeCallbacks(suggestRunnable);
        cancelCall(suggestCall);

        draft = q;
        committed = q;
        committedData.setValue(committed);

        // Terms shorter than 2 characters are not saved to history.
        if (q.length() >= 2) {
            history.addTerm(q);
            historyData.setValue(history.getTermStrings());
        }

        // An empty query with no active filter has nothing to search, so the results are cleared
        // instead.
        if (q.isEmpty() && !filters.hasActiveFilters()) {
            clearResults();
        } else {
            search(true);
        }

        updateMode();
    }


    public MutableLiveData<String> highlightQuery() {
        return committedData;
    }


    public String submittedQuery() {
        return committed;
    }


    public SearchFilter filters() {
        return filters;
    }


    public MutableLiveData discoverFeed() {
        return discover;
    }


    public MutableLiveData<Boolean> discoverLoading() {
        return discoverLoading;
    }


    public String typedQuery() {
        return draft;
    }


    public MutableLiveData<SearchFilter> filterState() {
        return filtersData;
    }


    public MutableLiveData<List<String>> history() {
        return historyData;
    }

    public void loadDiscover(boolean force) {
        // Without force, an already loaded feed is reused. A second load is also refused while
        // discoverLoading is true.
        if (!force && discover.getValue() != null) {
            return;
        }
        if (Boolean.TRUE.equals(discoverLoading.getValue())) return;

        discoverLoading.setValue(true);
        discoverCall = repo.searchDiscover(new SearchSummaryCallback(this));
    }


    public void loadMore() {
        // A request is skipped when there are no more pages, a page is already loading, or the
        // results are not READY, for example while LOADING.
        if (!hasMore) return;
        if (Boolean.TRUE.equals(loadingMore.getValue())) return;
        if (resultsState.getValue() != SearchState.READY) return;
        search(false);
    }

    public void loadTeams() {
        // teamCall stays set until the callback clears it with clearTeamCall, so calls made while
        // a load is pending do nothing.
        if (team.getValue() != null || teamCall != null) return;
        teamCall = repo.loadTeam(new SearchListCallback(this));
    }


    public MutableLiveData<Boolean> loadingMore() {
        return loadingMore;
    }


    public MutableLiveData<SearchMode> mode() {
        return mode;
    }

    // =========================================================
    // suggestions
    // =========================================================

    public void onDraftChanged(String q) {
        draft = q;
        String trimmed = q.trim();
        // The earlier scheduled request is removed first, so only the last edit within 180 ms
        // fires.
        main.removeCallbacks(suggestRunnable);

        if (trimmed.isEmpty()) {
            cancelCall(suggestCall);
            suggestCall = null;
            serverSuggestions = null;
            suggestions.setValue(Collections.emptyList());

            // Emptying the field also drops a committed query. The results reload with the filters
            // alone if any are active, and are cleared otherwise.
            if (!committed.isEmpty()) {
                committed = "";
                committedData.setValue(committed);
                if (filters.hasActiveFilters()) {
                    search(true);
                } else {
                    clearResults();
                }
            }
        } else {
            // Query and history rows appear immediately; server rows are added once the debounced
            // request's callback stores its reply.
            updateSuggestions();
            main.postDelayed(suggestRunnable, SUGGEST_DEBOUNCE_MS);
        }
        updateMode();
    }

    /**
     * Builds rows in a fixed order: the raw query, up to 3 history terms, then server people,
     * categories and videos.
     */
    public void updateSuggestions() {
        String q = draft.trim();
        List<SearchResultItem> list = new ArrayList<>();

        if (q.isEmpty()) {
            suggestions.setValue(list);
            return;
        }

        list.add(new SearchResultItem(SuggestionType.QUERY, q, null, null, null));

        String qNorm = SearchText.normalize(q);

        List<String> histStarts = new ArrayList<>();
        List<String> histContains = new ArrayList<>();

        for (String h : history.getTermStrings()) {
            String hNorm = SearchText.normalize(h);
            // Matching compares SearchText.normalize forms. A term equal to the query is skipped
            // because the query row already shows it.
            if (hNorm.equals(qNorm)) {
                continue;
            }
            if (hNorm.startsWith(qNorm)) {
                histStarts.add(h);
            } else if (hNorm.contains(qNorm)) {
                histContains.add(h);
            }
        }

        // Prefix matches come before substring matches. For "ca" with history ["music cat",
        // "cats", "car", "scar"], the rows are "cats", "car", "music cat".
        histStarts.addAll(histContains);
        if (histStarts.size() > MAX_HISTORY_SUGGESTIONS) {
            histStarts = new ArrayList<>(histStarts.subList(0, MAX_HISTORY_SUGGESTIONS));
        }
        for (String h : histStarts) {
            list.add(new SearchResultItem(SuggestionType.HISTORY, h, null, null, null));
        }

        if (serverSuggestions != null) {
            for (Member m : serverSuggestions.getTeam()) {
                int vc = m.getVideosCount();
                String role = m.getRole();
                // The video-count text appears only for a positive count. The subtitle joins role
                // and count with " · ", or uses whichever one is present.
                String videos = vc > 0
                        ? app.getResources().getQuantityString(R.plurals.team_videos, vc, vc)
                        : "";
                String subtitle;
                if (role.isEmpty()) subtitle = videos;
                else if (videos.isEmpty()) subtitle = role;
                else subtitle = role + " · " + videos;

                list.add(new SearchResultItem(
                        SuggestionType.PERSON,
                        m.getFullName(),
                        subtitle,
                        m.getPhotoUrl(),
                        m));
            }
            for (Category c : serverSuggestions.getCategories()) {
                int ec = c.getEpisodesCount();
                // Categories always carry the show label, and an episode count is appended only
                // when it is positive.
                String subtitle = app.getString(R.string.search_sub_show)
                        + (ec > 0
                        ? " · " + app.getResources().getQuantityString(R.plurals.search_episodes, ec, ec)
                        : "");
                list.add(new SearchResultItem(
                        SuggestionType.CATEGORY,
                        c.getName(),
                        subtitle,
                        c.getIcon(),
                        c));
            }
            for (Video2 v : serverSuggestions.getVideos()) {
                // Videos with a null or empty title are skipped, and a blank category gives a null
                // subtitle.
                String title = v.getTitle() != null ? v.getTitle() : "";
                if (title.isEmpty()) continue;
                String category = v.getCategory() != null ? v.getCategory().trim() : "";
                list.add(new SearchResultItem(
                        SuggestionType.VIDEO,
                        title,
                        category.isEmpty() ? null : category,
                        v.getThumbnailUrl(),
                        v));
            }
        }

        suggestions.setValue(list);
    }

    public void refreshHistory() {
        historyData.setValue(history.getTermStrings());
    }

    public void removeHistoryItem(String term) {
        history.removeTerm(term);
        historyData.setValue(history.getTermStrings());
        // Suggestions are rebuilt only when the field has text, since history rows appear in
        // suggestions only then.
        if (draft.trim().length() > 0) {
            updateSuggestions();
        }
    }


    public MutableLiveData<List<Video2>> results() {
        return results;
    }


    public MutableLiveData<SearchState> searchState() {
        return resultsState;
    }

    public void retrySearch() {
        // A retry runs only in RESULTS mode and always starts again from page 1.
        if (mode.getValue() == SearchMode.RESULTS) {
            search(true);
        }
    }

    /**
     * reset true starts from page 1, empties the shown results and sets LOADING. reset false
     * requests page + 1 and only raises loadingMore; for example, after page 3 it asks for page 4.
     */
    public void search(final boolean reset) {
        cancelCall(searchCall);
        // The callback receives gen and reqPage, and comparing gen with getSearchGeneration
        // distinguishes the current reply from a replaced one.
        final int gen = ++searchGen;
        final int reqPage = reset ? 1 : page + 1;

        if (reset) {
            all.clear();
            page = 1;
            hasMore = false;
            results.setValue(Collections.emptyList());
            totalItems.setValue(0);
            loadingMore.setValue(false);
            resultsState.setValue(SearchState.LOADING);
        } else {
            loadingMore.setValue(true);
        }

        searchCall = repo.searchVideos(committed, filters.copy(), reqPage,
                new SearchPageCallback(this, gen, reqPage));
    }

    public void applyFilters(SearchFilter newFilters) {
        // Filters equal to the current ones change nothing, so selecting the current sort again
        // does not reload.
        if (newFilters.equals(filters)) return;
        filters = newFilters.copy();
        filtersData.setValue(filters);
        if (committed.isEmpty() && !filters.hasActiveFilters()) {
            clearResults();
        } else {
            search(true);
        }
        updateMode();
    }

    public void setSort(String sort) {
        // Changes only the sort on a copy, then goes through applyFilters, which returns early
        // when the result equals the current filters.
        SearchFilter copy = filters.copy();
        copy.sort = sort;
        applyFilters(copy);
    }

    public MutableLiveData<List<SearchResultItem>> suggestions() {
        return suggestions;
    }

    // =========================================================
    // mode
    // =========================================================

    public void updateMode() {
        // Priority order: a draft that differs from the committed query gives SUGGESTIONS;
        // otherwise no query and no active filter give DISCOVER; anything else gives RESULTS. For
        // example, draft "cat" after submitting "cat" gives RESULTS.
        SearchMode next;
        String q = draft.trim();
        if (!q.isEmpty() && !q.equals(committed)) {
            next = SearchMode.SUGGESTIONS;
        } else if (committed.isEmpty() && !filters.hasActiveFilters()) {
            next = SearchMode.DISCOVER;
        } else {
            next = SearchMode.RESULTS;
        }
        // Only a change is published, so observers are not notified again with the same mode.
        if (next != mode.getValue()) mode.setValue(next);
    }

    public void filterByCategory(Category category) {
        SearchFilter copy = filters.copy();
        copy.categoryId = category.getId();
        copy.categoryName = category.getName();
        applyFiltersAndSearch(copy);
    }

    /**
     * Drops the text query and suggestions, then searches by the new filters alone. The category,
     * person and preset shortcuts all end here.
     */
    public void applyFiltersAndSearch(SearchFilter newFilters) {
        this.draft = "";
        this.committed = "";
        this.committedData.setValue(committed);

        main.removeCallbacks(suggestRunnable);
        cancelCall(suggestCall);
        serverSuggestions = null;
        suggestions.setValue(Collections.emptyList());

        filters = newFilters.copy();
        filtersData.setValue(filters);

        // committed was just emptied, so only the filters decide between clearing and searching.
        if (committed.isEmpty() && !filters.hasActiveFilters()) {
            clearResults();
        } else {
            search(true);
        }
        updateMode();
    }

    public void filterByPerson(Member member) {
        SearchFilter f = filters.copy();
        f.teamId = member.getId();
        f.teamName = member.getFullName();
        applyFiltersAndSearch(f);
    }

    public void applyPreset(SearchSortOrder option) {
        // Starts from a copy of the current filters, so filters already set are kept. An ordinal
        // above 3 changes no filter but still clears the text query.
        SearchFilter f = filters.copy();
        // Preset sort options, by position in SearchSortOrder
        switch (option.ordinal()) {
            case 0:
                f.period = DatePeriod.WEEK;
                f.sort = "recent";
                break;
            case 1:
                f.sort = "views";
                break;
            case 2:
                f.duration = "short";
                f.sort = "recent";
                break;
            case 3:
                f.sort = "likes";
                break;
        }
        applyFiltersAndSearch(f);
    }

    // =========================================================
    // history sync / completion
    // =========================================================

    /// Syncs search history with the server once, when logged in
    public void refreshSession() {
        // The flag is set before the sync starts, so later calls return at once whatever the
        // sync's outcome.
        if (historySynced || !SessionStore.isLoggedIn()) return;
        historySynced = true;
        history.syncWithServer(new HistorySyncListener(this));
    }


    public MutableLiveData<List<Member>> filterOptions() {
        return team;
    }


    public MutableLiveData<Integer> resultCount() {
        return totalItems;
    }

    /// Returns the full suggestion text completing [input] from history/server data, or null
    public String completion(String input) {
        // Normalized inputs under 2 characters get no completion. History is checked first, then
        // people, categories and video titles, and the first match wins.
        String qNorm = SearchText.normalize(input);
        if (qNorm.length() < 2) return null;

        // History first
        List<String> terms = history.getTermStrings();
        for (String h : terms) {
            if (isSuggestionMatch(h, qNorm)) return h;
        }
        if (serverSuggestions != null) {
            for (Member m : serverSuggestions.getTeam()) {
                if (isSuggestionMatch(m.getFullName(), qNorm)) return m.getFullName();
            }
            for (Category c : serverSuggestions.getCategories()) {
                if (isSuggestionMatch(c.getName(), qNorm)) return c.getName();
            }
            for (Video2 v : serverSuggestions.getVideos()) {
                if (v.getTitle() != null && isSuggestionMatch(v.getTitle(), qNorm)) {
                    return v.getTitle();
                }
            }
        }
        return null;
    }

    public static boolean isSuggestionMatch(String candidate, String qNorm) {
        // A candidate must be longer than the normalized query and at most 60 characters. For
        // example, query "ca" matches "cats" but not "ca".
        if (candidate.length() <= qNorm.length() || candidate.length() > 60) return false;
        return SearchText.normalize(candidate).startsWith(qNorm);
    }

    public static void cancelCall(Call<?> call) {
        // Accepts null, since a call field is null before its first request.
        if (call != null) call.cancel();
    }

    /**
     * Static form used by HistorySyncListener, with the same effect as the instance
     * refreshHistory.
     */
    public static void refreshHistory(SearchViewModel vm) {
        vm.historyData.setValue(vm.history.getTermStrings());
    }

    public static void requestSuggestions(SearchViewModel this$0) {
        // Run by the debounce runnable. The draft is read when the runnable fires, and that query
        // is passed to the callback along with this view model.
        String q = this$0.draft.trim();
        if (q.isEmpty()) return;

        cancelCall(this$0.suggestCall);
        this$0.suggestCall = this$0.repo.searchSuggestions(q, new SuggestionCallback(this$0, q));
    }

    /**
     * These static accessors let the callback classes read and update the private state.
     */
    public static int getSearchGeneration(SearchViewModel vm) {
        return vm.searchGen;
    }

    public static List getAllItems(SearchViewModel vm) {
        return vm.all;
    }

    public static MutableLiveData getDiscover(SearchViewModel vm) {
        return vm.discover;
    }

    public static MutableLiveData getDiscoverLoading(SearchViewModel vm) {
        return vm.discoverLoading;
    }

    public static MutableLiveData getTeam(SearchViewModel vm) {
        return vm.team;
    }



    public static void clearTeamCall(SearchViewModel vm) {
        vm.teamCall = null;
    }

    public static void setPage(SearchViewModel vm, int i) {
        vm.page = i;
    }

    public static void setHasMore(SearchViewModel vm, boolean z) {
        vm.hasMore = z;
    }

    public static MutableLiveData getResults(SearchViewModel vm) {
        return vm.results;
    }

    public static MutableLiveData getTotalItems(SearchViewModel vm) {
        return vm.totalItems;
    }

    public static MutableLiveData getLoadingMoreDeprecated(SearchViewModel vm) {
        return vm.loadingMore;
    }

    public static MutableLiveData getResultsState(SearchViewModel vm) {
        return vm.resultsState;
    }

    public static String readDraft(SearchViewModel vm) {
        return vm.draft;
    }

    public static void setServerSuggestions(SearchViewModel vm, SearchResults results) {
        vm.serverSuggestions = results;
    }

}
