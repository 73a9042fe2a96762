/*
 * Builds search requests on ApiService, enqueues each one with a SearchResponseCallback, and
 * returns the live Call. Because that callback drops results once isCanceled is true, cancelling a
 * returned Call silences any late reply. searchVideos converts a SearchFilter into query
 * parameters. An empty query becomes null, the scope list is joined with commas, and the period
 * becomes optional from and to date strings in yyyy-MM-dd UTC.
 */
package com.pelrolia.quarante2tv.data.repo;

import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.HomeFeed;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.model.PagedVideos;
import com.pelrolia.quarante2tv.model.SearchResults;
import com.pelrolia.quarante2tv.ui.search.DatePeriod;
import com.pelrolia.quarante2tv.ui.search.SearchFilter;
import com.pelrolia.quarante2tv.ui.search.SearchListCallback;
import com.pelrolia.quarante2tv.ui.search.SearchPageCallback;
import com.pelrolia.quarante2tv.ui.search.SearchSummaryCallback;
import com.pelrolia.quarante2tv.ui.search.SuggestionCallback;

import retrofit2.Call;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Couche « repository » du module recherche. Chaque appel renvoie le
 * {@link Call} lancé, que l'appelant peut annuler.
 */
public final class SearchRepository {

    /** Nombre de résultats par page. */
    public static final int PAGE_SIZE = 20;

    private final ApiService api;

    public SearchRepository(ApiService api) {
        this.api = api;
    }

    /**
     * Charge la page d'accueil « Découvrir » de la recherche.
     */
    public final Call searchDiscover(SearchSummaryCallback callback) {
        Call<ApiResponse<HomeFeed>> call = api.searchDiscover();
        call.enqueue(new SearchResponseCallback(this, callback));
        return call;
    }

    /**
     * Charge une page de résultats vidéo selon la requête + les filtres
     * courants.
     */
    public final Call searchVideos(String query, SearchFilter filter, int page, SearchPageCallback callback) {
        ApiService api = this.api;
        // An empty query is sent as null rather than as an empty string.
        String query2 = query.isEmpty() ? null : query;
        // Portées jointes par des virgules
        String scopeStr;
        // An empty scope sends null. Otherwise the items are joined, so ["videos","members"]
        // becomes "videos,members".
        if (filter.scope.isEmpty()) {
            scopeStr = null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (String item : filter.scope) {
                // The comma is added only before the second and later items, so the result has no
                // leading or trailing separator.
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(item);
            }
            scopeStr = builder.toString();
        }
        Long categoryId = filter.categoryId;
        Long teamId = filter.teamId;
        String role = filter.role;
        String fromDate;
        // The switch uses the DatePeriod ordinal, so reordering the enum constants changes which
        // branch runs. Ordinals 1, 2 and 3 give a start 7, 30 and 365 days back; ordinal 0 and
        // anything unlisted send no start.
        switch (filter.period.ordinal()) {
            case 1: {
                fromDate = SearchFilter.formatDaysAgo(7);
                break;
            }
            case 2: {
                fromDate = SearchFilter.formatDaysAgo(30);
                break;
            }
            case 3: {
                fromDate = SearchFilter.formatDaysAgo(365);
                break;
            }
            case 4: {
                long l = filter.customFrom;
                // A customFrom of zero or less means no start was chosen, so no lower bound is
                // sent.
                if (l > 0L) {
                    // A new formatter is built on each call because SimpleDateFormat is not
                    // thread-safe. Using UTC means a timestamp late in the evening in a zone east
                    // of UTC formats as the previous UTC day.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    fromDate = simpleDateFormat.format(l);
                } else {
                    fromDate = null;
                }
                break;
            }
            default: {
                fromDate = null;
                break;
            }
        }
        String fromDate2 = fromDate;
        String toDate = null;
        // An end date is sent only for DatePeriod.CUSTOM with a positive customTo; every other
        // period leaves the range open at the end.
        if (filter.period == DatePeriod.CUSTOM && filter.customTo > 0L) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            toDate = simpleDateFormat.format(filter.customTo);
        }
        // The literal 20 is the same value as PAGE_SIZE; page is passed through unchanged.
        Call<ApiResponse<PagedVideos>> call = api.searchVideosExtended(query2,
                scopeStr,
                categoryId,
                teamId,
                role,
                fromDate2,
                toDate, filter.duration, filter.sort, page, 20);
        call.enqueue(new SearchResponseCallback(this, callback));
        return call;
    }

    /**
     * Suggestions temps réel (autocomplétion).
     */
    public final Call searchSuggestions(String query, SuggestionCallback callback) {
        // The query is passed as given, with no empty-string-to-null conversion as in
        // searchVideos.
        Call<ApiResponse<SearchResults>> call = api.searchSuggestions(query);
        call.enqueue(new SearchResponseCallback(this, callback));
        return call;
    }

    /** Liste des membres de l'équipe. */
    public final Call loadTeam(SearchListCallback callback) {
        Call<ApiResponse<List<Member>>> call = api.getTeam();
        call.enqueue(new SearchResponseCallback(this, callback));
        return call;
    }
}
