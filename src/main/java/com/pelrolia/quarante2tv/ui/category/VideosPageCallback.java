/*
 * Applies the result of one video page request to the view model. On success it merges the items
 * into the episode list, advances page and posts hasMore, videos, loading and loadingMore. On
 * failure it sends the message to error or to loadMoreError, depending on whether the request was
 * for the first page.
 */
package com.pelrolia.quarante2tv.ui.category;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoPage;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.List;

public final class VideosPageCallback implements RepoCallback {

    final CategoryViewModel viewModel;
    final int pageToLoad;
    /**
     * True for the page-1 request made by reload; it decides which error LiveData receives a
     * failure.
     */
    final boolean first;

    public VideosPageCallback(CategoryViewModel viewModel, int pageToLoad, boolean first) {
        this.viewModel = viewModel;
        this.pageToLoad = pageToLoad;
        this.first = first;
    }

    @Override
    public void onSuccess(Object o) {
        VideoPage videoPage = (VideoPage) o;
        List<Video2> serverItems = videoPage != null ? videoPage.items : null;

        if (serverItems != null) {
            for (Video2 video : serverItems) {
                // Skips nulls and items already present by equals, so an item that page 2 repeats
                // from page 1 is added only once.
                if (video != null && !CategoryViewModel.getEpisodes(viewModel).contains(video)) {
                    CategoryViewModel.getEpisodes(viewModel).add(video);
                }
            }
        }

        CategoryViewModel.setPage(viewModel, pageToLoad);
        // More pages remain only if the server says so and this page had items; an empty page ends
        // paging even when hasMore is set.
        CategoryViewModel.getHasMore(viewModel).postValue(videoPage != null && videoPage.hasMore && serverItems != null && !serverItems.isEmpty());
        // Posts a new copy, so observers don't see later additions made to the list.
        CategoryViewModel.getVideos(viewModel).postValue(new ArrayList<>(CategoryViewModel.getEpisodes(viewModel)));
        CategoryViewModel.getLoading(viewModel).postValue(false);
        CategoryViewModel.getLoadingMore(viewModel).postValue(false);
    }

    @Override
    public void onError(String msg, Throwable t) {
        // A null message is replaced by a generic loading error.
        String message = msg != null ? msg : "Erreur de chargement";
        if (first) {
            CategoryViewModel.getError(viewModel).postValue(message);
        } else {
            CategoryViewModel.getLoadMoreError(viewModel).postValue(message);
        }
        // Both flags are cleared whichever request failed, so loadMore can try again.
        CategoryViewModel.getLoading(viewModel).postValue(false);
        CategoryViewModel.getLoadingMore(viewModel).postValue(false);
    }
}
