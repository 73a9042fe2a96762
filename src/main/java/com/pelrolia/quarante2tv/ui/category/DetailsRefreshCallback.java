/*
 * Handles a details refresh by updating only the subscribed LiveData from the returned Show. The
 * details LiveData is never changed here, and a null result or an error changes nothing.
 */
package com.pelrolia.quarante2tv.ui.category;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Show;

public final class DetailsRefreshCallback implements RepoCallback {

    final CategoryViewModel viewModel;

    public DetailsRefreshCallback(CategoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object o) {
        Show show = (Show) o;
        if (show != null) {
            CategoryViewModel.getSubscribed(viewModel).postValue(show.isSubscribed());
        }
    }

    @Override
    public void onError(String msg, Throwable t) {
    }
}
