package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.SearchResults;

/**
 * Applies server suggestions, ignoring responses for a draft that has changed since the request.
 */
public final class SuggestionCallback implements RepoCallback {
    final SearchViewModel this$0;
    final String val$asked;

    public SuggestionCallback(SearchViewModel searchViewModel, String asked) {
        this.this$0 = searchViewModel;
        this.val$asked = asked;
    }

    @Override
    public final void onSuccess(Object obj) {
        SearchResults res = (SearchResults) obj;
        // Compared with the trimmed draft, so the asked text must be passed in trimmed as well.
        String current = SearchViewModel.readDraft(this.this$0).trim();
        if (!this.val$asked.equals(current)) {
            return;
        }
        SearchViewModel.setServerSuggestions(this.this$0, res);
        this.this$0.updateSuggestions();
    }

    @Override
    public final void onError(String message, Throwable error) {
        // Errors are ignored; the suggestions already shown stay.
    }
}
