/*
 * Receives the featured-videos reply and posts it to the HomeViewModel's featured LiveData. Both
 * paths end with finishOneLoad on the shared pending counter after the row value has been posted,
 * so each request is counted once whatever its outcome.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.util.Log;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills the featured row. On error it logs a warning, posts an empty list and reports the error.
 */
public final class FeaturedVideosCallback implements RepoCallback {
    final AtomicInteger pending;
    final HomeViewModel viewModel;

    public FeaturedVideosCallback(HomeViewModel homeViewModel, AtomicInteger atomicInteger) {
        this.viewModel = homeViewModel;
        this.pending = atomicInteger;
    }

    @Override
    public final void onError(String message, Throwable error) {
        Log.w("HomeViewModel", "getFeaturedVideos: " + message, error);
        HomeViewModel.featuredOf(this.viewModel).postValue(Collections.EMPTY_LIST);
        this.viewModel.showError(message);
        this.viewModel.finishOneLoad(this.pending);
    }

    @Override
    public final void onSuccess(Object value) {
        List list = (List) value;
        List featured = list;
        if (list == null) {
            // A null success body is posted as an empty list, so observers never get null from
            // this callback.
            featured = Collections.EMPTY_LIST;
        }
        HomeViewModel.featuredOf(this.viewModel).postValue(featured);
        this.viewModel.finishOneLoad(this.pending);
    }
}
