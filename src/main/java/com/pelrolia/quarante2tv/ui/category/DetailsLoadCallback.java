/*
 * Handles the first details load. It posts the Show to details, even when it is null, and a
 * non-null Show also posts its subscribed flag. Errors are ignored and leave details unset.
 */
package com.pelrolia.quarante2tv.ui.category;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Show;

public final class DetailsLoadCallback implements RepoCallback {

    final CategoryViewModel viewModel;

    public DetailsLoadCallback(CategoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object o) {
        Show show = (Show) o;
        CategoryViewModel.getDetails(viewModel).postValue(show);
        // A null Show clears details but keeps the previous subscribed value.
        if (show != null) {
            CategoryViewModel.getSubscribed(viewModel).postValue(show.isSubscribed());
        }
    }

    @Override
    public void onError(String msg, Throwable t) {
    }
}
