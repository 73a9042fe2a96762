/*
 * Runnable that SearchViewModel posts for deferred work. Kind 0 loads the team list; any other
 * kind sends the debounced suggestion request.
 */
package com.pelrolia.quarante2tv.ui.search;

public final class SearchTaskRunnable implements Runnable {
    public final int kind;
    public final SearchViewModel viewModel;

    public SearchTaskRunnable(SearchViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                viewModel.loadTeams();
                return;
            default:
                SearchViewModel.requestSuggestions(viewModel);
                return;
        }
    }
}
