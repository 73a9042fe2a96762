/*
 * Receives the categories reply on the HomeViewModel side, whereas CategoriesCallback fills a
 * HomeSnapshot. Success posts the list to the categories LiveData, with null swapped for an empty
 * list. Both paths end with finishOneLoad on the shared pending counter, so each request counts
 * down once whatever the outcome.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills the categories row. On error it posts an empty list and reports the error.
 */
public final class HomeRowCallback implements RepoCallback {
    final AtomicInteger pending;
    final HomeViewModel viewModel;

    public HomeRowCallback(HomeViewModel homeViewModel, AtomicInteger atomicInteger) {
        this.viewModel = homeViewModel;
        this.pending = atomicInteger;
    }

    @Override
    public final void onError(String message, Throwable error) {
        HomeViewModel.categoriesOf(this.viewModel).postValue(Collections.EMPTY_LIST);
        this.viewModel.showError(message);
        this.viewModel.finishOneLoad(this.pending);
    }

    @Override
    public final void onSuccess(Object value) {
        List list = (List) value;
        List categories = list;
        if (list == null) {
            categories = Collections.EMPTY_LIST;
        }
        HomeViewModel.categoriesOf(this.viewModel).postValue(categories);
        this.viewModel.finishOneLoad(this.pending);
    }
}
