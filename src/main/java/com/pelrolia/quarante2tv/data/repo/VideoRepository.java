/*
 * Exposes video endpoints of ApiService to callers. Most methods enqueue the call with an
 * ApiResponseCallback wrapping the caller's callback; these return nothing, so they cannot be
 * cancelled. loadFeatured goes through FeaturedVideosCallback for extra logging. loadVideos goes
 * through ItemsCallback, which delivers only the items list. addViewCall and getVideoById instead
 * return an RxJava Single created from a CallEmitterBridge around the Retrofit call. The callback
 * types accepted here are passed where a RepoCallback is expected.
 */
package com.pelrolia.quarante2tv.data.repo;

import com.pelrolia.quarante2tv.core.di.CallEmitterBridge;
import com.pelrolia.quarante2tv.core.di.CompletableCallback;
import com.pelrolia.quarante2tv.core.di.ListCallback;
import com.pelrolia.quarante2tv.core.di.RepoCallbackEmitter;
import com.pelrolia.quarante2tv.core.di.SingleModelCallback;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.model.VideoPage;

import io.reactivex.rxjava3.core.Single;
import retrofit2.Call;

public final class VideoRepository {
    private final ApiService api;
    public VideoRepository(ApiService api) {
        this.api = api;
    }
    public final void likeVideo(long videoId, long userId, SingleModelCallback callback) {
        // On success the callback receives whatever data the server envelope holds, possibly null.
        api.addLike(videoId, userId).enqueue(new ApiResponseCallback(this, callback));
    }

    public final void addToHistory(long videoId, long userId, CompletableCallback callback) {
        api.addToUserHistory(videoId, userId).enqueue(new ApiResponseCallback(this, callback));
    }

    /**
     * Ajoute une vidéo à la WatchList d'un utilisateur
     */
    public final void addToWatchList(long videoId, long userId, RepoCallbackEmitter callback) {
        api.addVideoToWatchList(videoId, userId).enqueue(new ApiResponseCallback(this, callback));
    }
    /**
     * Augmente le nombre de vues d'une vidéo
     */
    public final void addView(long videoId, RepoCallback callback) {
        // The request is enqueued at once, whereas addViewCall only builds the call and leaves
        // running it to the returned Single.
        Call<ApiResponse<VideoEngagement>> call = api.addView(videoId);
        call.enqueue(new ApiResponseCallback(this, callback));
    }

    /**
     * Enregistre une vue ; le résultat est exposé via un {@code Single}.
     *
     * @param videoId ID de la vidéo
     */
    public final Single addViewCall(long videoId) {
        Call<ApiResponse<VideoEngagement>> call = api.addView(videoId);
        CallEmitterBridge emitter = new CallEmitterBridge(call);
        // Single.create invokes the bridge on each subscription; the Call is created once, here.
        return Single.create(emitter);
    }

    /**
     * Obtient des informations sur une catégorie.
     */
    public final void loadCategoryDetails(long categoryId, RepoCallback callback) {
        api.getCategoryDetails(categoryId).enqueue(new ApiResponseCallback(this, callback));
    }

    public final void loadFeatured(RepoCallback callback) {
        // The outcome is the same as the generic path; FeaturedVideosCallback adds only logging.
        api.getFeaturedVideos().enqueue(new FeaturedVideosCallback(this, callback));
    }

    public final void fetchHistory(long userId, ListCallback callback) {
        api.getHistoryUser(userId).enqueue(new ApiResponseCallback(this, callback));
    }

    public final void loadHomeVideos(RepoCallback callback) {
        api.getHomeVideos().enqueue(new ApiResponseCallback(this, callback));
    }

    public final Single getVideoById(long videoId) {
        // The Single's result depends on CallEmitterBridge; this method only creates the call and
        // wraps it.
        Call<ApiResponse<Video2>> call = api.getVideoById(videoId);
        CallEmitterBridge emitter = new CallEmitterBridge(call);
        return Single.create(emitter);
    }

    public final void loadCategories(RepoCallback callback) {
        api.getVideoCategories().enqueue(new ApiResponseCallback(this, callback));
    }

    /**
     * Charge la première page de {@code limit} vidéos et transmet sa liste d'éléments
     */
    public final void loadVideos(int limit, Long categoryId, String query, RepoCallback callback) {
        // The page is fixed at 1, and ItemsCallback delivers a List<Video2>, never the VideoPage
        // itself.
        Call<ApiResponse<VideoPage>> call = api.getVideosPaged(limit, 1, categoryId, query);
        call.enqueue(new ItemsCallback(this, callback));
    }

    /**
     * Charge une page de vidéos avec limite configurable
     */
    public final void loadVideosPageSized(int limit, int page, Long categoryId, String query, RepoCallback callback) {
        Call<ApiResponse<VideoPage>> call = api.getVideosPaged(limit, page, categoryId, query);
        // Unlike loadVideos, onSuccess receives the whole VideoPage object from the envelope, not
        // just its items.
        call.enqueue(new ApiResponseCallback(this, callback));
    }

    /**
     * Remove like
     */
    public final void unlikeVideo(long videoId, long userId, SingleModelCallback callback) {
        api.removeLike(videoId, userId).enqueue(new ApiResponseCallback(this, callback));
    }

    /**
     * Partage
     */
    public final void shareVideo(long videoId, RepoCallback callback) {
        // Any refusal text from the server reaches the callback, or "Requête refusée" if there is
        // none.
        api.shareVideo(videoId).enqueue(new ApiResponseCallback(this, callback));
    }

}
