/*
 * Receives the team list from a repository call started by SearchViewModel and publishes it to the
 * team LiveData on success. Success and error both clear the model's record of the pending team
 * call.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.List;

/** Stores the fetched team list. */
public final class SearchListCallback implements RepoCallback {
    final SearchViewModel this$0;

    public SearchListCallback(SearchViewModel searchViewModel) {
        this.this$0 = searchViewModel;
    }

    @Override
    public final void onSuccess(Object obj) {
        List body = (List) obj;
        SearchViewModel.getTeam(this.this$0).setValue(body);
        SearchViewModel.clearTeamCall(this.this$0);
    }

    @Override
    public final void onError(String code, Throwable throwable) {
        // On error the team LiveData keeps whatever list it held before.
        SearchViewModel.clearTeamCall(this.this$0);
    }
}
