/*
 * Backs a video screen with LiveData for the like count, liked and watchlist id sets, similar
 * videos, the team and one-shot messages. Liked and watchlist ids stream from repository
 * observables subscribed in the constructor. Like toggles update the count at once, then take the
 * server's count or roll back. Similar, team and like-state loads are each guarded by a flag; the
 * team and like-state flags are cleared by their observers on failure so those loads can retry.
 * The static helpers give the callback classes access to private state, and every Rx subscription
 * goes into one CompositeDisposable that onCleared disposes.
 */
package com.pelrolia.quarante2tv.ui.video;

import android.app.Application;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.domain.usecase.LikeInProgressException;
import com.pelrolia.quarante2tv.domain.usecase.LikeToggle;
import com.pelrolia.quarante2tv.domain.usecase.ViewTracker;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggle;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggleInProgressException;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import ports.LikeRepository;
import ports.WatchlistRepository;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class VideoViewModel extends androidx.lifecycle.AndroidViewModel {
    private static final int SIMILAR_COUNT = 12;
    /**
     * Holds every Rx subscription made by this view model, so onCleared can end them together.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private final androidx.lifecycle.MutableLiveData messageEvent = new androidx.lifecycle.MutableLiveData();
    /**
     * Both id sets start empty, so lookups before the first repository emission read as not liked
     * and not in the watchlist.
     */
    private final androidx.lifecycle.MutableLiveData likedIds = new androidx.lifecycle.MutableLiveData(new HashSet());
    private final androidx.lifecycle.MutableLiveData watchlistIds = new androidx.lifecycle.MutableLiveData(new HashSet());
    /**
     * Null means not yet initialized; initLikeCount only writes while it is null.
     */
    private final androidx.lifecycle.MutableLiveData likeCount = new androidx.lifecycle.MutableLiveData(null);
    /**
     * Set before the stats request is enqueued and cleared by VideoStatsObserver on failure.
     */
    private boolean likeStateSynced = false;
    private final androidx.lifecycle.MutableLiveData similarVideos;
    private final androidx.lifecycle.MutableLiveData similarFromCategory;
    /**
     * Nothing in this class clears it, so requestSimilar loads at most once per view model.
     */
    private boolean similarRequested;
    private final androidx.lifecycle.MutableLiveData team;
    private boolean teamRequested;
    private final ViewTracker recordPlayStart;
    private final VideoRepository repo;
    private final LikeRepository likes;
    private final WatchlistRepository watchlist;
    private final LikeToggle toggleLike;
    private final WatchlistToggle toggleWatchlist;

    public VideoViewModel(Application application, VideoRepository videoRepository, LikeRepository likesRepository, WatchlistRepository watchlistRepository, LikeToggle likeToggle, WatchlistToggle watchlistToggle, ViewTracker viewTracker) {
        super(application);
        this.similarVideos = new androidx.lifecycle.MutableLiveData(Collections.emptyList());
        this.similarFromCategory = new androidx.lifecycle.MutableLiveData(Boolean.TRUE);
        this.similarRequested = false;
        this.team = new androidx.lifecycle.MutableLiveData(Collections.emptyList());
        this.teamRequested = false;
        this.recordPlayStart = viewTracker;
        this.repo = videoRepository;
        this.likes = likesRepository;
        this.watchlist = watchlistRepository;
        this.toggleLike = likeToggle;
        this.toggleWatchlist = watchlistToggle;
        // Stream errors are ignored, and ids are posted because emissions may arrive off the main
        // thread.
        disposables.add(likesRepository.observeLikedIds().subscribe(ids -> setLikedIds(this, ids), error -> { }));
        disposables.add(watchlistRepository.observeWatchlistIds().subscribe(ids -> setWatchlistIds(this, ids), error -> { }));
    }

    public static void postWatchlistMessage(VideoViewModel videoViewModel, boolean wasInWatchlist) {
        // wasInWatchlist is the state before the toggle, so true means the video was just removed.
        videoViewModel.messageEvent.postValue(new ConsumableContent(videoViewModel.getApplication().getString(wasInWatchlist ? R.string.home_watchlist_removed : R.string.video_details_watchlist_added)));
    }

    /**
     * Both branches restore the count shown before the toggle, in LiveData and in StatsCache. Only
     * errors other than an in-progress conflict also show a message, preferring the throwable's
     * text over a resource chosen by wasLiked. Example: the count went from 5 to 6 and the call
     * failed, so 5 is restored.
     */
    public static void applyLikeResult(VideoViewModel videoViewModel, int previousCount, long videoId, boolean wasLiked, Throwable th) {
        if (th instanceof LikeInProgressException) {
            videoViewModel.likeCount.postValue(previousCount);
            StatsCache.getInstance().setLikes(previousCount, videoId);
        } else {
            videoViewModel.likeCount.postValue(previousCount);
            StatsCache.getInstance().setLikes(previousCount, videoId);
            videoViewModel.messageEvent.postValue(new ConsumableContent(th.getMessage() != null ? th.getMessage() : videoViewModel.getApplication().getString(wasLiked ? R.string.home_like_remove_failed : R.string.home_like_add_failed)));
        }
    }

    /**
     * Without a like count in the response, the optimistic count stays.
     */
    public static void applyVideoStats(VideoViewModel videoViewModel, VideoEngagement videoEngagement) {
        if (videoEngagement.hasLikeCount()) {
            videoViewModel.likeCount.postValue(videoEngagement.getLikeCount());
        }
    }

    public static void setLikedIds(VideoViewModel videoViewModel, Set set) {
        videoViewModel.likedIds.postValue(set);
    }

    public static void setWatchlistIds(VideoViewModel videoViewModel, Set set) {
        videoViewModel.watchlistIds.postValue(set);
    }

    /**
     * In-progress conflicts stay silent. A failed removal shows fixed text; a failed add wraps the
     * error message, or a fallback string, in the error-prefix format.
     */
    public static void postWatchlistError(VideoViewModel videoViewModel, boolean wasInWatchlist, Throwable th) {
        if (th instanceof WatchlistToggleInProgressException) {
            return;
        }
        String str = wasInWatchlist ? videoViewModel.getApplication().getString(R.string.home_watchlist_remove_failed) : videoViewModel.getApplication().getString(R.string.video_details_error_prefix, th.getMessage() != null ? th.getMessage() : videoViewModel.getApplication().getString(R.string.video_details_error_add_failed));
        videoViewModel.messageEvent.postValue(new ConsumableContent(str));
    }

    public static void resetLikeStateSync(VideoViewModel videoViewModel) {
        videoViewModel.likeStateSynced = false;
    }

    public static LikeToggle getToggleLike(VideoViewModel videoViewModel) {
        return videoViewModel.toggleLike;
    }

    /**
     * A store is issued only when the server's liked flag differs from the local set, and its
     * outcome is ignored.
     */
    public static void syncLikeState(VideoViewModel videoViewModel, long videoId, VideoEngagement videoEngagement) {
        if (videoEngagement == null || !videoEngagement.hasLikedState()) {
            return;
        }
        Set set = (Set) videoViewModel.likedIds.getValue();
        boolean likedLocally = set != null && set.contains(Long.valueOf(videoId));
        if (likedLocally != videoEngagement.isLiked()) {
            videoViewModel.disposables.add(videoViewModel.likes.storeLiked(videoId, videoEngagement.isLiked()).subscribe(() -> { }, error -> { }));
        }
    }

    public static androidx.lifecycle.MutableLiveData getLikeCount(VideoViewModel videoViewModel) {
        return videoViewModel.likeCount;
    }

    public static androidx.lifecycle.MutableLiveData getSimilarFromCategory(VideoViewModel videoViewModel) {
        return videoViewModel.similarFromCategory;
    }

    public static androidx.lifecycle.MutableLiveData getSimilarVideos(VideoViewModel videoViewModel) {
        return videoViewModel.similarVideos;
    }

    public static androidx.lifecycle.MutableLiveData getTeam(VideoViewModel videoViewModel) {
        return videoViewModel.team;
    }

    public static void resetTeamRequested(VideoViewModel videoViewModel) {
        videoViewModel.teamRequested = false;
    }

    /**
     * Duplicate taps for a video with a pending toggle are ignored. Example: a count of 5 on an
     * unliked video shows 6 at once; if the call fails, applyLikeResult restores 5.
     */
    public final void onLikeToggled(long videoId) {
        if (this.toggleLike.isInProgress(videoId)) {
            return;
        }
        // A count that has not been initialized is treated as 0.
        int previousCount = this.likeCount.getValue() != null ? ((Integer) this.likeCount.getValue()).intValue() : 0;
        Set set = (Set) this.likedIds.getValue();
        boolean liked = set != null && set.contains(Long.valueOf(videoId));
        // The count is clamped so unliking at 0 stays at 0.
        int newCount = Math.max(0, previousCount + (liked ? -1 : 1));
        // setValue is a main-thread LiveData call, so this method must be called on the main
        // thread.
        this.likeCount.setValue(newCount);
        StatsCache.getInstance().setLikes(newCount, videoId);
        // A failure while creating the request is delivered to the observer.
        this.disposables.add(Single.defer(() -> LikeToggle.setLiked(this.toggleLike, videoId, liked)).subscribe(
                counts -> applyVideoStats(this, counts),
                error -> applyLikeResult(this, previousCount, videoId, liked, error)));
    }

    /**
     * Failures in recording the view are ignored.
     */
    public final void reportPlayStart(long videoId, Video2 video2) {
        // Runs the recording on the io scheduler.
        this.disposables.add(Completable.defer(() -> ViewTracker.reportView(this.recordPlayStart, videoId, video2))
                .subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> { }));
    }

    public final androidx.lifecycle.MutableLiveData getSimilarFromCategory() {
        return this.similarFromCategory;
    }

    public final androidx.lifecycle.MutableLiveData getSimilarVideos() {
        return this.similarVideos;
    }

    /**
     * Ids of 0 or below are ignored; the flag is set before enqueueing so calls made while a
     * request is in flight do nothing.
     */
    public final void loadLikeState(long videoId) {
        if (this.likeStateSynced || videoId <= 0) {
            return;
        }
        this.likeStateSynced = true;
        ApiClient.getApiService(getApplication()).getVideoStats(videoId).enqueue(new VideoStatsObserver(this, videoId));
    }

    public final androidx.lifecycle.MutableLiveData getTeam() {
        return this.team;
    }

    public final void toggleWatchlist(long videoId) {
        Set set = (Set) this.watchlistIds.getValue();
        // Captured before the toggle, so the message reflects the prior state.
        boolean inWatchlist = set != null && set.contains(Long.valueOf(videoId));
        // A failure while creating the request is delivered to the observer.
        this.disposables.add(Single.defer(() -> WatchlistToggle.beginToggle(this.toggleWatchlist, videoId)).subscribe(
                change -> postWatchlistMessage(this, inWatchlist),
                error -> postWatchlistError(this, inWatchlist, error)));
    }

    public final androidx.lifecycle.MutableLiveData getWatchlistIds() {
        return this.watchlistIds;
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        this.disposables.dispose();
    }

    /**
     * Asks for 13 videos, one more than the 12 kept, leaving room for the excluded current video.
     */
    public final void loadSimilar(long excludeId, Long categoryId, String sort, boolean fromCategory) {
        this.repo.loadVideos(13, categoryId, sort, new SimilarVideosCallback(this, excludeId, fromCategory));
    }

    /**
     * Only the first call takes effect; negative input becomes 0, for example -3 gives 0.
     */
    public final void initLikeCount(int count) {
        if (this.likeCount.getValue() == null) {
            this.likeCount.setValue(Math.max(0, count));
        }
    }

    public final androidx.lifecycle.MutableLiveData getLikeCount() {
        return this.likeCount;
    }

    public final androidx.lifecycle.MutableLiveData getLikedIds() {
        return this.likedIds;
    }

    /**
     * A positive category is queried by views with fallback enabled; otherwise recent videos are
     * loaded directly.
     */
    public final void requestSimilar(long excludeId, Long categoryId) {
        if (this.similarRequested) {
            return;
        }
        this.similarRequested = true;
        if (categoryId != null && categoryId.longValue() > 0) {
            loadSimilar(excludeId, categoryId, "views", true);
        } else {
            loadSimilar(excludeId, null, "recent", false);
        }
    }

    /**
     * Ids of 0 or below are skipped; the flag blocks repeats until VideoTeamObserver clears it on
     * failure.
     */
    public final void loadTeam(long videoId) {
        if (this.teamRequested || videoId <= 0) {
            return;
        }
        this.teamRequested = true;
        ApiClient.getApiService(getApplication()).getVideoTeam(videoId).enqueue(new VideoTeamObserver(this));
    }

    public final androidx.lifecycle.MutableLiveData getMessageEvent() {
        return this.messageEvent;
    }
}
