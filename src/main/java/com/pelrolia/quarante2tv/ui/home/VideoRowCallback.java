/*
 * Posts the all-videos reply to the HomeViewModel's all-videos LiveData, with a null success body
 * swapped for an empty list. On either path the row is posted first and finishOneLoad on the
 * shared pending counter is called last. Each request therefore counts down exactly once, after
 * its row value has been posted.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills the all-videos row. On error it posts an empty list and reports the error.
 */
public final class VideoRowCallback implements RepoCallback {
    final AtomicInteger pending;
    final HomeViewModel viewModel;

    public VideoRowCallback(HomeViewModel homeViewModel, AtomicInteger atomicInteger) {
        this.viewModel = homeViewModel;
        this.pending = atomicInteger;
    }

    @Override
    public final void onError(String message, Throwable error) {
        HomeViewModel.allVideosOf(this.viewModel).postValue(Collections.EMPTY_LIST);
        this.viewModel.showError(message);
        this.viewModel.finishOneLoad(this.pending);
    }

    @Override
    public final void onSuccess(Object value) {
        List list = (List) value;
        List allVideos = list;
        if (list == null) {
            allVideos = Collections.EMPTY_LIST;
        }
        HomeViewModel.allVideosOf(this.viewModel).postValue(allVideos);
        this.viewModel.finishOneLoad(this.pending);
    }
}
