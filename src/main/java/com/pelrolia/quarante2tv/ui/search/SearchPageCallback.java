/*
 * Finishes one page request of a SearchViewModel search. Any reply whose generation no longer
 * matches the model's is dropped, so pages from an older query cannot mix into new results. The
 * model's shared item list is changed in place, and every LiveData update is derived from it.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.PagedVideos;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Applies a fetched results page: appends it (dedup by id), records paging state, then re-emits
 * state/total.
 */
public final class SearchPageCallback implements RepoCallback {
    final SearchViewModel this$0;
    /**
     * Search generation at the time the request was made.
     */
    final int val$gen;
    /**
     * Page number requested; it becomes the current page only once the reply is accepted.
     */
    final int val$target;

    public SearchPageCallback(SearchViewModel searchViewModel, int gen, int target) {
        this.this$0 = searchViewModel;
        this.val$gen = gen;
        this.val$target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        PagedVideos result = (PagedVideos) obj;
        if (this.val$gen != SearchViewModel.getSearchGeneration(this.this$0)) {
            return;
        }
        // Dedup against everything already in the list.
        HashSet<Object> ids = new HashSet<>();
        for (Video2 v : (List<Video2>) SearchViewModel.getAllItems(this.this$0)) {
            ids.add(v.getId());
        }
        for (Video2 v2 : (List<Video2>) result.getVideos()) {
            // HashSet.add returns false for an id already seen, so duplicates within the new page
            // are skipped too.
            if (ids.add(v2.getId())) {
                SearchViewModel.getAllItems(this.this$0).add(v2);
            }
        }
        SearchViewModel.setPage(this.this$0, this.val$target);
        SearchViewModel.setHasMore(this.this$0, result.isHasMore());
        // Publishes a copy so later appends do not change the list observers already hold.
        SearchViewModel.getResults(this.this$0).setValue(new ArrayList<>(SearchViewModel.getAllItems(this.this$0)));
        // Keep the larger of the reported total and the loaded count.
        SearchViewModel.getTotalItems(this.this$0).setValue(Math.max(result.getTotalItems(), SearchViewModel.getAllItems(this.this$0).size()));
        SearchViewModel.getLoadingMoreDeprecated(this.this$0).setValue(false);
        // The state is based on the merged list, so an empty later page still leaves READY while
        // earlier items exist.
        SearchViewModel.getResultsState(this.this$0).setValue(SearchViewModel.getAllItems(this.this$0).isEmpty() ? SearchState.EMPTY : SearchState.READY);
    }

    @Override
    public final void onError(String code, Throwable throwable) {
        if (this.val$gen != SearchViewModel.getSearchGeneration(this.this$0)) {
            return;
        }
        SearchViewModel.getLoadingMoreDeprecated(this.this$0).setValue(false);
        // If results are already shown, a failed page leaves them visible instead of switching to
        // ERROR.
        if (SearchViewModel.getAllItems(this.this$0).isEmpty()) {
            SearchViewModel.getResultsState(this.this$0).setValue(SearchState.ERROR);
        }
    }
}
