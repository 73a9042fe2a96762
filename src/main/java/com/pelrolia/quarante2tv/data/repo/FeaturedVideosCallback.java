/*
 * Logs diagnostics for the featured-videos request: the status code, the list size, and the id,
 * title and featured flag of the first video. It then hands the same call and response to a new
 * ApiResponseCallback, so the caller gets the same outcome as the generic path. Failures are
 * logged and delegated the same way.
 */
package com.pelrolia.quarante2tv.data.repo;

import android.util.Log;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Journalise la réponse des vidéos mises en avant puis délègue à
 * {@link ApiResponseCallback}.
 */
public final class FeaturedVideosCallback implements Callback {
    final VideoRepository videoRepository;
    final RepoCallback callback;
    public FeaturedVideosCallback(VideoRepository videoRepository, RepoCallback repoCallback) {
        this.videoRepository = videoRepository;
        this.callback = repoCallback;
    }
    @Override
    public final void onResponse(Call call, Response response) {
        Log.d("DEBUG_REPO", "getFeaturedVideos response code: " + response.raw().code());
        Object body = response.body();
        if (body != null) {
            // Only the ApiResponse cast is checked at runtime; the element type is checked when
            // m.get(0) is read as a Video2.
            ApiResponse<List<Video2>> api = (ApiResponse<List<Video2>>) body;
            List<Video2> m = api.getData();
            Log.d("DEBUG_REPO", "getFeaturedVideos data: " + (m != null ? m.size() + " videos" : "null"));
            // Checking for an empty list prevents get(0) from throwing on an empty list.
            if (m != null && !m.isEmpty()) {
                Video2 v = m.get(0);
                Log.d("DEBUG_REPO", "First video: id=" + v.getId() + ", title=" + v.getTitle() + ", isFeatured=" + v.isFeatured());
            }
        }
        VideoRepository videoRepository = this.videoRepository;
        RepoCallback repoCallback = this.callback;
        // getClass() runs only for its side effect: it throws NullPointerException when the
        // repository is null, before any delegation.
        videoRepository.getClass();
        // A fresh delegate per response works because ApiResponseCallback holds only final
        // references and no per-call state.
        new ApiResponseCallback(this.videoRepository, repoCallback).onResponse(call, response);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.e("DEBUG_REPO", "getFeaturedVideos failed: " + t.getMessage());
        VideoRepository videoRepository = this.videoRepository;
        RepoCallback repoCallback = this.callback;
        videoRepository.getClass();
        // Failures go through the same delegate, so the caller still receives the shared
        // connection-error message and the Throwable.
        new ApiResponseCallback(this.videoRepository, repoCallback).onFailure(call, t);
    }

}
