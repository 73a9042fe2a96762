/*
 * Filters a loaded page of videos into a VideoViewModel's similar-videos list. It drops null
 * entries and the excluded video, keeps at most 12, and posts the list together with whether it
 * came from a category query. When a category query fails or leaves nothing after filtering, it
 * reloads sorted by recent without a category. That reload is built with fromCategory false, so a
 * second failure posts an empty list instead of falling back again.
 */
package com.pelrolia.quarante2tv.ui.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Video2;

public final class SimilarVideosCallback implements RepoCallback {

    final VideoViewModel viewModel;

    final long excludeId;

    final boolean fromCategory;

    public SimilarVideosCallback(VideoViewModel videoViewModel, long excludeId, boolean fromCategory) {
        this.viewModel = videoViewModel;
        this.excludeId = excludeId;
        this.fromCategory = fromCategory;
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onError(String str, Throwable th) {
        // The fallback passes fromCategory false, so this branch runs at most once per chain.
        if (this.fromCategory) {
            this.viewModel.loadSimilar(this.excludeId, null, "recent", false);
        } else {
            VideoViewModel.getSimilarVideos(this.viewModel).postValue(Collections.emptyList());
        }
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            Iterator it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    Video2 video = (Video2) it.next();
                    if (video != null && video.getId() != this.excludeId) {
                        arrayList.add(video);
                    }
                    // The cap of 12 matches the 13 that loadSimilar requests: if the current video
                    // is among 13 results, the remaining 12 are all kept.
                    if (arrayList.size() >= 12) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // Only a category query falls back on an empty result; a non-category query posts even an
        // empty list.
        if (arrayList.isEmpty() && this.fromCategory) {
            this.viewModel.loadSimilar(this.excludeId, null, "recent", false);
        } else {
            // The category flag is posted before the list it describes.
            VideoViewModel.getSimilarFromCategory(this.viewModel).postValue(this.fromCategory);
            VideoViewModel.getSimilarVideos(this.viewModel).postValue(arrayList);
        }
    }
}
