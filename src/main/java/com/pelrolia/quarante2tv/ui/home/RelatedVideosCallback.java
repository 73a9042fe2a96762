/*
 * Works against two view model fields: the current because-seed id, which is compared with
 * seedVideo.getId(), and the because-row LiveData that receives the result.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds the "because you watched" row from videos related to the seed video, skipping excluded ids.
 * A response is ignored when the seed has changed since the request was made.
 */
public final class RelatedVideosCallback implements RepoCallback {
    final Set exclude;
    final Video2 seedVideo;
    final HomeViewModel viewModel;

    public RelatedVideosCallback(HomeViewModel homeViewModel, Video2 video, HashSet hashSet) {
        this.viewModel = homeViewModel;
        this.seedVideo = video;
        this.exclude = hashSet;
    }

    @Override
    public final void onError(String message, Throwable error) {
        // On error the seed id is reset only when it still matches this request, but null is
        // posted to the row in every case.
        if (HomeViewModel.becauseSeedIdOf(this.viewModel) == this.seedVideo.getId()) {
            HomeViewModel.resetBecauseSeedId(this.viewModel);
        }
        HomeViewModel.becauseRowOf(this.viewModel).postValue(null);
    }

    @Override
    public final void onSuccess(Object value) {
        List list = (List) value;
        if (HomeViewModel.becauseSeedIdOf(this.viewModel) != this.seedVideo.getId()) {
            return;
        }
        // Videos are kept in reply order. Null entries and ids in exclude are skipped, and
        // collection stops at 10 kept videos. For example, 15 related videos with 2 excluded yield
        // the first 10 of the other 13.
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Video2 video = (Video2) it.next();
                if (video != null && !this.exclude.contains(Long.valueOf(video.getId()))) {
                    arrayList.add(video);
                    if (arrayList.size() >= 10) {
                        break;
                    }
                }
            }
        }
        // Fewer than 3 kept videos posts null instead of a row. For example, 2 survivors hide the
        // row, while 3 to 10 show it.
        HomeViewModel.becauseRowOf(this.viewModel).postValue(arrayList.size() >= 3 ? new SeedVideos(this.seedVideo, arrayList) : null);
    }
}
