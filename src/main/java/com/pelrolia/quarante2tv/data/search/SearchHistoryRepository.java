/*
 * Keeps recent search terms as one JSON list in SharedPreferences, most recent first. Every
 * mutation loads the whole list, edits it and writes it back while holding this instance's lock.
 * When the user is logged in, addTerm, removeTerm and clearHistory also enqueue a server call
 * whose outcome SearchRequestCallback only logs. syncWithServer sends a snapshot of the local
 * list, and SearchSyncCallback then overwrites local history with the server's list under the same
 * lock.
 */
package com.pelrolia.quarante2tv.data.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.SearchQuery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

/**
 * Historique local des recherches (SharedPreferences “q42tv_search_history”, clé “items”).
 * Conservation des 30 entrées les plus récentes (liste déjà triée du plus récent au plus ancien).
 * Termes uniques (comparaison insensible à la casse).
 * Si l’utilisateur est connecté, chaque ajout, suppression et effacement est propagé sur le
 * serveur en mode fire-and-forget (ApiService.addSearchHistory/removeSearchHistory/clearSearchHistory).
 */
public final class SearchHistoryRepository {

    private static final String TAG = "SearchHistory";

    public static final int MAX_ITEMS = 30;
    private static final String K_ITEMS = "items";
    private static final String PREFS = "q42tv_search_history";
    /**
     * Checked after trimming and collapsing whitespace, so "  a  " becomes "a" (length 1) and is
     * ignored.
     */
    private static final int MIN_TERM_LENGTH = 2;

    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static SearchHistoryRepository instance;

    private final ApiService api;

    public SearchHistoryRepository(Context context) {
        // The application context is used so that the shared instance does not hold on to a
        // short-lived Activity.
        Context ctx = context.getApplicationContext();
        this.prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.api = ApiClient.getApiService(ctx);
    }

    public static synchronized SearchHistoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryRepository(context);
        }
        return instance;
    }

    /**
     * Removes the first case-insensitive match and returns its stored spelling, or null. For
     * example, "foot" removes and returns "Foot". Locale.ROOT keeps the comparison independent of
     * the device language.
     */
    public static String removeExistingTerm(String term, java.util.ArrayList<SearchQuery> list) {
        String lower = term.toLowerCase(Locale.ROOT);
        for (int i = 0; i < list.size(); i++) {
            SearchQuery item = list.get(i);
            if (item.term.toLowerCase(Locale.ROOT).equals(lower)) {
                SearchQuery removed = list.remove(i);
                String term2 = removed.term;
                return term2;
            }
        }
        return null;
    }

    public synchronized void addTerm(String query) {
        // For example, "  la   ligue " becomes "la ligue". Truncation to 120 characters happens
        // before the minimum-length check.
        String normalized = query.trim().replaceAll("\\s+", " ");
        if (normalized.length() > 120) {
            normalized = normalized.substring(0, 120);
        }
        if (normalized.length() < MIN_TERM_LENGTH) {
            return;
        }
        java.util.ArrayList<SearchQuery> list = loadHistory();
        // Removing any earlier copy before inserting at index 0 moves a repeated term to the top
        // with a fresh timestamp, so terms stay unique.
        removeExistingTerm(normalized, list);
        list.add(0, new SearchQuery(normalized, System.currentTimeMillis()));
        java.util.ArrayList<SearchQuery> trimmed = list;
        // A full list of 30 grows to 31 after the insertion, and copying the first 30 drops the
        // oldest entry.
        if (list.size() > MAX_ITEMS) {
            trimmed = new java.util.ArrayList<>(list.subList(0, MAX_ITEMS));
        }
        saveHistory(trimmed);

        if (SessionStore.isLoggedIn()) {
            api.addSearchHistory(normalized).enqueue(new SearchRequestCallback("addSearchHistory"));
        }
    }

    /**
     * Vide l’historique local + côté serveur.
     */
    public synchronized void clearHistory() {
        saveHistory(new java.util.ArrayList<>());

        if (SessionStore.isLoggedIn()) {
            api.clearSearchHistory().enqueue(new SearchRequestCallback("clearSearchHistory"));
        }
    }

    /**
     * Removes the key locally with no server call. loadHistory then returns an empty list.
     */
    public synchronized void clearStoredItems() {
        prefs.edit().remove(K_ITEMS).apply();
    }

    /**
     * Returns a new mutable list. A missing, empty, malformed or null-decoding value gives an
     * empty list, and entries with a null term are dropped.
     */
    public java.util.ArrayList<SearchQuery> loadHistory() {
        String json = prefs.getString(K_ITEMS, null);
        if (json != null && !json.isEmpty()) {
            try {
                Type type = new SearchHistoryListType(this).getType();
                List<SearchQuery> raw = (List<SearchQuery>) GSON.fromJson(json, type);
                if (raw == null) {
                    return new java.util.ArrayList<>();
                }
                java.util.ArrayList<SearchQuery> list = new java.util.ArrayList<>();
                for (SearchQuery e : raw) {
                    if (e != null && e.term != null) {
                        list.add(e);
                    }
                }
                return list;
            } catch (Exception e2) {
                return new java.util.ArrayList<>();
            }
        }
        return new java.util.ArrayList<>();
    }

    public synchronized void removeTerm(String term) {
        java.util.ArrayList<SearchQuery> list = loadHistory();
        // The server receives the stored spelling, not the caller's casing. When nothing matched,
        // the unchanged list is rewritten and no request is sent.
        String removedTerm = removeExistingTerm(term, list);
        saveHistory(list);

        if (removedTerm != null && SessionStore.isLoggedIn()) {
            api.removeSearchHistory(removedTerm).enqueue(new SearchRequestCallback("removeSearchHistory"));
        }
    }

    public void saveHistory(List<SearchQuery> list) {
        prefs.edit().putString(K_ITEMS, GSON.toJson(list)).apply();
    }

    /**
     * Does nothing when logged out, so the listener is never called. Only loading the snapshot is
     * locked, and the request is enqueued outside the lock.
     */
    public void syncWithServer(SearchDoneCallback listener) {
        if (!SessionStore.isLoggedIn()) {
            return;
        }

        String snapshotJson;
        synchronized (this) {
            java.util.ArrayList<SearchQuery> snapshot = loadHistory();
            snapshotJson = GSON.toJson(snapshot);
        }

        api.syncSearchHistory(snapshotJson).enqueue(new SearchSyncCallback(this, listener));
    }

    /**
     * Terms keep stored order, most recent first.
     */
    public synchronized java.util.ArrayList<String> getTermStrings() {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (SearchQuery q : loadHistory()) {
            out.add(q.term);
        }
        return out;
    }
}
