/*
 * Handles the reply to the history sync request. On a successful response with data, and only
 * while the user is still logged in, it replaces local history with the server's valid terms,
 * capped at 30. Only that path calls the done listener; a network failure is only logged.
 */
package com.pelrolia.quarante2tv.data.search;

import android.util.Log;

import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.SearchQuery;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback appliqué à la synchronisation serveur de l'historique de recherche : remplace
 * l'historique local par la version serveur.
 */
public final class SearchSyncCallback implements Callback {

    final SearchHistoryRepository repository;
    final SearchDoneCallback done;

    public SearchSyncCallback(SearchHistoryRepository repository, SearchDoneCallback done) {
        this.repository = repository;
        this.done = done;
    }

    @Override
    public final void onResponse(Call call, Response parcel) {
        ApiResponse response = (ApiResponse) parcel.body();
        if (!parcel.isSuccessful()) {
            return;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return;
        }
        // Checked again at reply time, so a logout during the request does not get server history
        // written back locally.
        if (!SessionStore.isLoggedIn()) {
            return;
        }

        // Locks the same monitor as the repository's synchronized methods, so the write cannot
        // interleave with addTerm or removeTerm.
        synchronized (repository) {
            java.util.ArrayList<SearchQuery> valid = new java.util.ArrayList<>();
            for (SearchQuery item : (List<SearchQuery>) response.getData()) {
                // Blank terms such as "   " are dropped.
                if (item != null && item.term != null && !item.term.trim().isEmpty()) {
                    valid.add(item);
                }
            }

            java.util.ArrayList<SearchQuery> trimmed = valid;
            // Keeps the first 30 in server order.
            if (valid.size() > 30) {
                trimmed = new java.util.ArrayList<>(valid.subList(0, 30));
            }
            repository.saveHistory(trimmed);
        }

        // Called after the lock is released.
        SearchDoneCallback listener = done;
        if (listener != null) {
            listener.onHistorySynced();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.w("SearchHistory", "syncSearchHistory : " + t.getMessage());
    }
}
