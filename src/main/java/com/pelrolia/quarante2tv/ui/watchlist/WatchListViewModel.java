/*
 * Holds the state of the watchlist screen: watched video ids with their added times and playback
 * progress, the videos resolved for those ids, and a pool of catalogue videos that feeds both
 * resolution and suggestions. reload reads ids, added times and progress from the local store, and
 * applyRemoteState replaces them on the main thread. Ids with no known video go to repository
 * callbacks, and static helpers such as mergeResolved and onResolveFinished take the view model
 * and the set of missing ids to fold results back in. Every change ends in rebuildItems and then
 * rebuildVisible, which republish counts, the filtered list, the summary, the state and the
 * suggestions as LiveData. Adds and removals change local state first and send their request
 * afterwards.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import ports.WatchlistRepository;

/** Mon Casier — watchlist complète triable, avec progression de lecture et suggestions. */
public final class WatchListViewModel extends AndroidViewModel {

    /**
     * The sort order is saved under KEY_SORT in this private preferences file as the enum name and
     * read back in the constructor.
     */
    private static final String PREFS = "watchlist_ui";
    private static final String KEY_SORT = "sort";

    private static final int MAX_SUGGESTIONS = 8;
    /**
     * Both fetchPage and fetchFirstPage ask the repository for pages of 50 videos.
     */
    private static final int PAGE_SIZE = 50;
    private static final int MAX_PAGES = 6;

    private final VideoRepository repo;
    private final UserDataStore localStore;
    private final WatchlistRepository watchlist;
    private final SharedPreferences prefs;
    /**
     * Results of the Rx subscriptions are posted through this main-looper handler, so the LiveData
     * setValue calls, which need the main thread, run there.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Holds every subscription started here; onCleared disposes them.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    /**
     * Starts as LOADING; rebuildVisible moves it to EMPTY or CONTENT, and showError moves it to
     * ERROR.
     */
    private final MutableLiveData<WatchListState> state =
            new MutableLiveData<>(WatchListState.LOADING);
    private final MutableLiveData<List<WatchListItem>> visible = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<WatchListSummary> summary =
            new MutableLiveData<>(new WatchListSummary(0, 0, 0));
    private final MutableLiveData<Map<String, Integer>> categories =
            new MutableLiveData<>(new LinkedHashMap<>());
    /**
     * Stays empty until the constructor sets the saved or default order.
     */
    private final MutableLiveData<SortOrder> sortLive = new MutableLiveData<>();
    private final MutableLiveData<String> categoryLive = new MutableLiveData<>(null);
    private final MutableLiveData<List<Video2>> suggestions = new MutableLiveData<>(new ArrayList<>());

    /** Actualisation en cours (arrêtée à la fin du chargement ou en cas d'erreur). */
    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>(false);

    /** Retrait optimiste ; le payload transporte la vidéo et sa date d'ajout. */
    private final MutableLiveData<ConsumableContent<WatchlistItem>> removed =
            new MutableLiveData<>();

    public MutableLiveData<ConsumableContent<WatchlistItem>> getRemoved() {
        return removed;
    }

    /** Ajout optimiste : la vidéo est inscrite localement puis envoyée au serveur. */
    public void addVideo(Video2 video) {
        long id = video.getId();
        // An id already present is ignored, so repeated taps add the video once and send a single
        // request.
        if (ids.contains(id)) return;
        // Putting the video in resolved first lets rebuildItems build its item at once, without a
        // fetch.
        resolved.put(id, video);
        ids.add(id);
        // The local added time is the current clock; it is used for sorting until the next sync
        // replaces addedAt.
        addedAt.put(id, System.currentTimeMillis());
        rebuildItems();
        rebuildVisible();
        message.setValue(new ConsumableContent<>(R.string.watchlist_added));
        // The add is sent with 0 as the added time. On failure, onRemoteRemoved leads to
        // rollbackAdd.
        disposables.add(watchlist.add(id, 0L).subscribe(() -> { }, error -> onRemoteRemoved(this, id)));
    }

    /** Défait un ajout optimiste et signale l'échec. */
    public void rollbackAdd(long id) {
        // The video stays in resolved, so re-adding it needs no fetch; if it is in the pool,
        // rebuildVisible shows it among the suggestions again.
        ids.remove(id);
        addedAt.remove(id);
        rebuildItems();
        rebuildVisible();
        message.setValue(new ConsumableContent<>(R.string.watchlist_add_failed));
    }

    public MutableLiveData<Map<String, Integer>> getCategoryCounts() {
        return categories;
    }

    public MutableLiveData<String> getActiveCategory() {
        return categoryLive;
    }

    /** Effacer tout : retrait optimiste de tous les ids. */
    public void clearAll() {
        ArrayList<Completable> requests = new ArrayList<>();
        // The requests are built from the ids before the ids are cleared.
        for (Long id : ids) {
            requests.add(watchlist.remove(id));
        }
        ids.clear();
        addedAt.clear();
        rebuildItems();
        rebuildVisible();
        message.setValue(new ConsumableContent<>(R.string.watchlist_cleared));
        if (!requests.isEmpty()) {
            // Completable.merge runs all the removals together; errors are dropped, and the local
            // list stays empty either way.
            disposables.add(Completable.merge(requests).subscribe(() -> { }, error -> { }));
        }
    }

    /**
     * Videos known for watchlist ids; kept across syncs so only new ids need a fetch, and cleared
     * by reload(true).
     */
    private final Map<Long, Video2> resolved = new HashMap<>();
    /**
     * Ids that a successful fetch could not find; they are not looked up again until reload(true)
     * clears this set.
     */
    private final Set<Long> notFound = new HashSet<>();
    /**
     * Catalogue videos from every fetch, in insertion order, including videos not in the
     * watchlist; this is the source of suggestions.
     */
    private final Map<Long, Video2> pool = new LinkedHashMap<>();
    /**
     * Watchlist ids in their stored order; applyRemoteState replaces the whole set.
     */
    private Set<Long> ids = new LinkedHashSet<>();
    private Map<Long, Long> addedAt = new HashMap<>();
    private Map<Long, PlaybackProgress> progress = new HashMap<>();
    /**
     * Unfiltered items built by rebuildItems; rebuildVisible derives everything shown from it.
     */
    private List<WatchListItem> all = new ArrayList<>();

    private SortOrder sort;
    private String category;
    private String query = "";
    /**
     * Stops reload from overlapping itself; it is cleared when a sync or resolution ends, or by
     * showError.
     */
    private boolean loading;
    /**
     * markFetchOk sets it when a catalogue fetch succeeds; it is reset before each resolution so
     * onResolveFinished can tell ids that do not exist from a failed fetch.
     */
    private boolean fetchOk;

    public WatchListViewModel(@NonNull Application app,
                              VideoRepository repo,
                              UserDataStore localStore,
                              WatchlistRepository watchlist) {
        super(app);
        this.repo = repo;
        this.localStore = localStore;
        this.watchlist = watchlist;
        this.prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        String saved = prefs.getString(KEY_SORT, null);
        SortOrder initial = SortOrder.ADDED_DESC;
        if (saved != null) {
            try {
                initial = SortOrder.valueOf(saved);
            } catch (IllegalArgumentException ignored) {
                // Valeur inconnue → défaut.
            }
        }
        sort = initial;
        sortLive.setValue(initial);
    }


    public static void scheduleReload(WatchListViewModel viewModel) {
        // Posts showError to the main thread; reload uses it when reading the local store fails.
        viewModel.main.post(viewModel::showError);
    }

    public static void applySync(WatchListViewModel viewModel, WatchlistState st) {
        // Posted because applyRemoteState sets LiveData values.
        viewModel.main.post(() -> applyRemoteState(viewModel, st));
    }

    public static void onRemoteRemoved(WatchListViewModel viewModel, long id) {
        // Both helpers post rollbackAdd: onRemoteRemoved after a failed add, onRemoteAdded after a
        // failed restore. Either failure removes the id and shows the add-failed message.
        viewModel.main.post(() -> viewModel.rollbackAdd(id));
    }

    public static void onRemoteAdded(WatchListViewModel viewModel, long id) {
        viewModel.main.post(() -> viewModel.rollbackAdd(id));
    }

    public static void applyRemoteState(WatchListViewModel viewModel, WatchlistState st) {
        Set<Long> newIds = new LinkedHashSet<>();
        for (String id : st.ids) {
            try {
                // Ids arrive as strings: "12" becomes 12, while a value such as "abc" is skipped.
                newIds.add(Long.parseLong(id));
            } catch (NumberFormatException ignored) {
                // id non numérique ignoré
            }
        }
        viewModel.ids = newIds;
        // The state's map is taken by reference and edited in place by later adds and removals.
        viewModel.addedAt = st.addedAt;
        Map<Long, PlaybackProgress> progressKept = new HashMap<>();
        for (Map.Entry<Long, PlaybackProgress> e : st.progress.entrySet()) {
            PlaybackProgress p = e.getValue();
            // Only progress that shouldSaveProgress accepts for its position and duration is kept;
            // null or rejected entries leave that item with no progress.
            if (p != null && PlaybackProgress.shouldSaveProgress(p.getPositionMs(), p.getDurationMs())) {
                progressKept.put(e.getKey(), p);
            }
        }
        viewModel.progress = progressKept;

        Set<Long> missing = new LinkedHashSet<>();
        for (Long id : viewModel.ids) {
            // An id counts as missing only if it is neither resolved nor already known as not
            // found, so absent ids are not fetched on every sync.
            if (!viewModel.resolved.containsKey(id) && !viewModel.notFound.contains(id)) {
                missing.add(id);
            }
        }
        if (missing.isEmpty()) {
            // Tout est déjà résolu : rendu direct ; le pool de suggestions n'est chargé que s'il est vide.
            viewModel.rebuildItems();
            viewModel.rebuildVisible();
            viewModel.loading = false;
            viewModel.refreshing.setValue(false);
            if (viewModel.pool.isEmpty()) {
                viewModel.repo.loadHomeVideos(new FirstPageCallback(viewModel));
            }
            return;
        }

        // Reset so that only a success during this resolution marks the leftover ids as not found.
        viewModel.fetchOk = false;
        viewModel.repo.loadHomeVideos(new MissingItemsCallback(viewModel, missing));
    }

    public static void markFetchOk(WatchListViewModel viewModel) {
        viewModel.fetchOk = true;
    }

    public static void mergeResolved(WatchListViewModel viewModel, List<Video2> videos, Set<Long> missing) {
        // Le résultat alimente aussi le pool de suggestions.
        if (videos == null) {
            return;
        }
        // Every non-null video joins the pool, but only watchlist ids are resolved and removed
        // from missing, so missing ends up holding the ids still unknown; a null list changes
        // nothing.
        for (Video2 v : videos) {
            if (v == null) continue;
            viewModel.pool.put(v.getId(), v);
            if (viewModel.ids.contains(v.getId())) {
                viewModel.resolved.put(v.getId(), v);
                missing.remove(v.getId());
            }
        }
    }

    public static void onResolveFinished(WatchListViewModel viewModel, Set<Long> missing) {
        // Fetch réussi : les ids restants sont hors catalogue.
        if (viewModel.fetchOk) {
            // After a failed fetch the leftover ids stay out of notFound, so the next sync tries
            // them again.
            viewModel.notFound.addAll(missing);
        }
        // Rien résolu du tout + fetch en échec + aucune donnée déjà affichée = erreur.
        boolean nothingResolved = viewModel.resolved.isEmpty() && !viewModel.ids.isEmpty();
        // Example: ids {5, 9}, nothing resolved, fetch failed and nothing shown yet, so ERROR is
        // shown; if earlier items exist, the old list is rebuilt instead.
        if (!viewModel.fetchOk && nothingResolved && viewModel.all.isEmpty()) {
            viewModel.showError();
            return;
        }
        viewModel.rebuildItems();
        viewModel.rebuildVisible();
        viewModel.loading = false;
        viewModel.refreshing.setValue(false);
    }

    public static void fetchPage(int page, WatchListViewModel viewModel, Set<Long> missing) {
        // Charge une page du catalogue pour résoudre les ids manquants.
        viewModel.repo.loadVideosPageSized(PAGE_SIZE, page, null, null, new PagedMissingCallback(page, viewModel, missing));
    }

    public static Map<Long, Video2> getPool(WatchListViewModel viewModel) {
        return viewModel.pool;
    }

    public static void fetchFirstPage(WatchListViewModel viewModel) {
        viewModel.repo.loadVideosPageSized(PAGE_SIZE, 1, null, null, new RefreshCallback(viewModel));
    }

    /** Assemble les items à partir des ids résolus. */
    public void rebuildItems() {
        List<WatchListItem> built = new ArrayList<>();
        for (Long id : ids) {
            Video2 video = resolved.get(id);
            if (video == null) continue; // absent du catalogue → hors liste, mais conservé dans ids
            Long added = addedAt.get(id);
            // An unknown added time becomes 0 and progress may be null; items keep the order of
            // ids, and rebuildVisible applies the sort.
            built.add(new WatchListItem(video, added != null ? added : 0, progress.get(id)));
        }
        all = built;
    }

    public MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public void removeFromWatchlist(Video2 video) {
        long id = video.getId();
        // The added time is read before removal so the undo payload can restore it; a missing time
        // is sent as 0.
        Long oldAdded = addedAt.get(id);
        ids.remove(id);
        addedAt.remove(id);
        rebuildItems();
        rebuildVisible();
        removed.setValue(new ConsumableContent<>(new WatchlistItem(oldAdded != null ? oldAdded : 0, video)));
        // A failed remote removal is ignored, so the local removal stands.
        disposables.add(watchlist.remove(id).subscribe(() -> { }, error -> { }));
    }

    /** Efface catégorie et recherche. */
    public void resetFilters() {
        // categoryLive is set even when nothing changed, but the list is rebuilt only if a filter
        // was active.
        boolean had = (category != null) || !query.isEmpty();
        category = null;
        query = "";
        categoryLive.setValue(null);
        if (had) {
            rebuildVisible();
        }
    }

    public void selectCategory(String category) {
        String current = this.category;
        // A repeated value, both null or equal, does nothing; null clears the category.
        if (current == null && category == null || current != null && current.equals(category)) {
            return;
        }
        this.category = category;
        categoryLive.setValue(category);
        rebuildVisible();
    }

    /** Recherche locale, normalisée (accents retirés, minuscules). */
    public void setQueryFilter(String query) {
        // Example: " Élan " becomes "elan": NFD splits É into E plus a combining mark, \p{M}+
        // strips the mark, then lowercase and trim; a null query gives "".
        String key = query == null ? "" : Normalizer
                .normalize(query, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.FRENCH)
                .trim();
        // An unchanged key skips the rebuild; rebuildVisible matches the key with contains on each
        // item's searchKey.
        if (key.equals(this.query)) return;
        this.query = key;
        rebuildVisible();
    }


    public void setSortOrder(SortOrder sort) {
        if (sort == this.sort) {
            return;
        }
        this.sort = sort;
        // apply writes the preference asynchronously; the list is re-sorted right after.
        prefs.edit().putString(KEY_SORT, sort.name()).apply();
        sortLive.setValue(sort);
        rebuildVisible();
    }

    public MutableLiveData<SortOrder> getSortOrder() {
        return sortLive;
    }

    public MutableLiveData<WatchListState> getState() {
        return state;
    }

    public MutableLiveData<List<Video2>> getSuggestions() {
        return suggestions;
    }

    public MutableLiveData<WatchListSummary> getSummary() {
        return summary;
    }

    public int getItemCount() {
        return all.size();
    }

    @Override
    public final void onCleared() {
        // Queued posts are dropped first, so no pending rollback or sync touches the view model
        // after clearing; then all subscriptions are disposed.
        main.removeCallbacksAndMessages(null);
        disposables.dispose();
    }

    /** Réinsère une entrée retirée avec sa date d'ajout d'origine, puis la persiste. */
    public void restoreRemoved(WatchlistItem item) {
        long id = item.video.getId();
        resolved.put(id, item.video);
        ids.add(id);
        // A time of 0 or less is not stored, so rebuildItems falls back to 0; the remote add still
        // sends the original value.
        if (item.addedAt > 0) {
            addedAt.put(id, item.addedAt);
        }
        rebuildItems();
        rebuildVisible();
        disposables.add(watchlist.add(id, item.addedAt).subscribe(() -> { }, error -> onRemoteAdded(this, id)));
    }

    public MutableLiveData<List<WatchListItem>> getVisibleItems() {
        return visible;
    }

    public boolean hasFilter() {
        return category != null || !query.isEmpty();
    }

    /** A category or search filter is active (the list is a selection, not the whole list). */
    private final MutableLiveData<Boolean> featured = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getFeatured() {
        return featured;
    }

    public boolean isFeatured() {
        return hasFilter();
    }

    /** Charge la watchlist ; forceRefresh vide les caches. */
    public void reload(boolean forceRefresh) {
        // A call while a load is running is ignored.
        if (loading) {
            return;
        }
        loading = true;
        if (forceRefresh) {
            // A forced refresh empties all three caches, so every id is fetched again and the pool
            // is reloaded.
            resolved.clear();
            notFound.clear();
            pool.clear();
        }
        // LOADING replaces the screen only when nothing is built and it does not already show
        // EMPTY, so a refresh keeps an existing list visible.
        if (all.isEmpty() && state.getValue() != WatchListState.EMPTY) {
            state.setValue(WatchListState.LOADING);
        }
        // The three local reads are zipped into one WatchlistState; firstOrError takes the first
        // progress value, and any failure, including an empty progress source, ends in showError.
        disposables.add(Single.zip(localStore.getWatchlistIdStrings(), localStore.observeWatchlist(),
                localStore.loadProgress().firstOrError(), WatchlistState::new)
                .subscribe(st -> applySync(this, st), error -> scheduleReload(this)));
    }

    /** Message ponctuel, consommable. */
    public MutableLiveData<ConsumableContent<Integer>> getMessage() {
        return message;
    }

    private final MutableLiveData<ConsumableContent<Integer>> message = new MutableLiveData<>();

    public void showError() {
        state.setValue(WatchListState.ERROR);
        // Clearing loading here lets the next reload run.
        loading = false;
        refreshing.setValue(false);
    }

    public void rebuildVisible() {
        // Comptage des catégories.
        Map<String, Integer> counts = new HashMap<>();
        for (WatchListItem i : all) {
            String cat = i.video.getCategory();
            String key = cat == null ? "" : cat.trim();
            if (key.isEmpty()) continue;
            // Categories are trimmed and blanks skipped: " Docs", "Docs" and "" give Docs 2.
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        // Catégorie filtrée disparue : on l'efface, sinon la liste resterait vide.
        if (category != null && !counts.containsKey(category)) {
            category = null;
            categoryLive.setValue(null);
        }
        List<Map.Entry<String, Integer>> sortedCats = new ArrayList<>(counts.entrySet());
        // Higher count first, ties broken by key A to Z: Docs 3, then Art 1, then News 1.
        Collections.sort(sortedCats, (a, b) -> !a.getValue().equals(b.getValue()) ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        Map<String, Integer> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : sortedCats) ordered.put(e.getKey(), e.getValue());
        categories.setValue(ordered);

        List<WatchListItem> filtered = new ArrayList<>();
        for (WatchListItem i : all) {
            if (category != null) {
                String cat = i.video.getCategory();
                // Uses the same trimming as the counting, so the counts match what the filter
                // keeps.
                if (!category.equals(cat == null ? "" : cat.trim())) continue;
            }
            // Recherche sur la clé précalculée.
            if (!query.isEmpty() && !i.searchKey.contains(query)) continue;
            filtered.add(i);
        }
        Collections.sort(filtered, sort.comparator());
        visible.setValue(filtered);
        featured.setValue(hasFilter());

        long remaining = 0;
        for (WatchListItem i : filtered) {
            int dur = i.getDuration();
            if (dur <= 0) {
                continue;
            }
            PlaybackProgress progressNow = i.progress;
            // Seconds left: the duration minus the watched seconds, never below 0. Example: 600 s
            // with 150000 ms watched adds 450; with no progress it adds 600.
            remaining += progressNow == null ? dur : Math.max(0, dur - progressNow.getPositionMs() / 1000);
        }
        // shown counts the filtered items and total counts all of them, so a filter can read 3 of
        // 10.
        summary.setValue(new WatchListSummary(filtered.size(), all.size(), remaining));

        // The state follows all rather than the filter, so a filter that matches nothing still
        // gives CONTENT.
        state.setValue(all.isEmpty() ? WatchListState.EMPTY : WatchListState.CONTENT);

        // Suggestions dérivées du pool, recalculées à chaque changement.
        rebuildSuggestions();
    }

    /** Suggestions : vidéos avec URL, absentes de la watchlist, 8 au plus. */
    public void rebuildSuggestions() {
        List<Video2> out = new ArrayList<>();
        for (Video2 v : pool.values()) {
            if (ids.contains(v.getId())) continue;
            if (v.getVideoUrl() == null || v.getVideoUrl().trim().isEmpty()) continue;
            out.add(v);
        }
        // Highest adjusted view count first; Collections.sort is stable, so ties keep the pool's
        // insertion order.
        Collections.sort(out, (a, b) -> Long.compare(b.getAdjustedViewCount(), a.getAdjustedViewCount()));
        // The sublist is copied so the published list holds no view into out.
        suggestions.setValue(new ArrayList<>(
                out.subList(0, Math.min(MAX_SUGGESTIONS, out.size()))));
    }
}
