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
import com.pelrolia.quarante2tv.ui.home.ErrorHandler;

import ed.t1_2;

import h6.k0_2;

import localstore.LocalLikesRepository;
import localstore.LocalWatchlistRepository;

import rxutil.RxCallback;

import tasks.UseCaseAction;

import userstore.LikesRepository;
import userstore.WatchlistRepository;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class VideoViewModel extends androidx.lifecycle.a_2 {
    private static final int SIMILAR_COUNT = 12;
    private final ye.a_2 disposables = new ye.a_2();
    private final androidx.lifecycle.f0_2 messageEvent = new androidx.lifecycle.f0_2();
    /**
     * Both id sets start empty rather than null and are then replaced by the local repository
     * streams set up in the constructor.
     */
    private final androidx.lifecycle.f0_2 likedIds = new androidx.lifecycle.f0_2(new HashSet());
    private final androidx.lifecycle.f0_2 watchlistIds = new androidx.lifecycle.f0_2(new HashSet());
    /**
     * Null means no count is known yet; initLikeCount only fills it while it is still null.
     */
    private final androidx.lifecycle.f0_2 likeCount = new androidx.lifecycle.f0_2(null);
    private boolean likeStateSynced = false;
    private final androidx.lifecycle.f0_2 similarVideos;
    private final androidx.lifecycle.f0_2 similarFromCategory;
    private boolean similarRequested;
    private final androidx.lifecycle.f0_2 team;
    private boolean teamRequested;
    private final ViewTracker recordPlayStart;
    private final VideoRepository repo;
    private final LikesRepository likes;
    private final WatchlistRepository watchlist;
    private final LikeToggle toggleLike;
    private final WatchlistToggle toggleWatchlist;

    public VideoViewModel(Application application, VideoRepository videoRepository, LikesRepository likesRepository, WatchlistRepository watchlistRepository, LikeToggle likeToggle, WatchlistToggle watchlistToggle, ViewTracker viewTracker) {
        super(application);
        this.similarVideos = new androidx.lifecycle.f0_2(Collections.emptyList());
        this.similarFromCategory = new androidx.lifecycle.f0_2(Boolean.TRUE);
        this.similarRequested = false;
        this.team = new androidx.lifecycle.f0_2(Collections.emptyList());
        this.teamRequested = false;
        this.recordPlayStart = viewTracker;
        this.repo = videoRepository;
        this.likes = likesRepository;
        this.watchlist = watchlistRepository;
        this.toggleLike = likeToggle;
        this.toggleWatchlist = watchlistToggle;
        // Both subscriptions are added to disposables so they end when the view model is cleared
        // in d().
        xe.e_2 likedIdsSource = ((LocalLikesRepository) likesRepository).observeLikedIds();
        kf.a_2 likedIdsObserver = new kf.a_2(new SetConsumer(this, 0), new RxCallback(16));
        likedIdsSource.a(likedIdsObserver);
        disposables.d(likedIdsObserver);
        xe.e_2 watchlistIdsSource = ((LocalWatchlistRepository) watchlistRepository).observeWatchlistIds();
        kf.a_2 watchlistIdsObserver = new kf.a_2(new SetConsumer(this, 1), new RxCallback(16));
        watchlistIdsSource.a(watchlistIdsObserver);
        disposables.d(watchlistIdsObserver);
    }

    public static void postWatchlistMessage(VideoViewModel videoViewModel, boolean wasInWatchlist) {
        videoViewModel.messageEvent.k(new ConsumableContent(videoViewModel.e().getString(wasInWatchlist ? R.string.home_watchlist_removed : R.string.video_details_watchlist_added)));
    }

    /**
     * Both branches roll the count back to the value before the optimistic change; only a failure
     * other than an in-progress toggle shows a message, using the error text when it has one.
     */
    public static void applyLikeResult(VideoViewModel videoViewModel, int previousCount, long videoId, boolean wasLiked, Throwable th) {
        if (th instanceof LikeInProgressException) {
            videoViewModel.likeCount.k(previousCount);
            StatsCache.getInstance().setLikes(previousCount, videoId);
        } else {
            videoViewModel.likeCount.k(previousCount);
            StatsCache.getInstance().setLikes(previousCount, videoId);
            videoViewModel.messageEvent.k(new ConsumableContent(th.getMessage() != null ? th.getMessage() : videoViewModel.e().getString(wasLiked ? R.string.home_like_remove_failed : R.string.home_like_add_failed)));
        }
    }

    public static void applyVideoStats(VideoViewModel videoViewModel, VideoEngagement videoEngagement) {
        if (videoEngagement.hasLikeCount()) {
            videoViewModel.likeCount.k(videoEngagement.getLikeCount());
        }
    }

    public static void setLikedIds(VideoViewModel videoViewModel, Set set) {
        videoViewModel.likedIds.k(set);
    }

    public static void setWatchlistIds(VideoViewModel videoViewModel, Set set) {
        videoViewModel.watchlistIds.k(set);
    }

    public static void postWatchlistError(VideoViewModel videoViewModel, boolean wasInWatchlist, Throwable th) {
        // A toggle already in progress is ignored silently.
        if (th instanceof WatchlistToggleInProgressException) {
            return;
        }
        // Removal failures use a fixed message; add failures wrap the error text, or a default
        // text when the message is null.
        String str = wasInWatchlist ? videoViewModel.e().getString(R.string.home_watchlist_remove_failed) : videoViewModel.e().getString(R.string.video_details_error_prefix, th.getMessage() != null ? th.getMessage() : videoViewModel.e().getString(R.string.video_details_error_add_failed));
        videoViewModel.messageEvent.k(new ConsumableContent(str));
    }

    public static void resetLikeStateSync(VideoViewModel videoViewModel) {
        videoViewModel.likeStateSynced = false;
    }

    public static LikeToggle getToggleLike(VideoViewModel videoViewModel) {
        return videoViewModel.toggleLike;
    }

    public static void syncLikeState(VideoViewModel videoViewModel, long videoId, VideoEngagement videoEngagement) {
        if (videoEngagement == null || !videoEngagement.hasLikedState()) {
            return;
        }
        // Writes the server liked state to local storage only when it differs from the locally
        // known set, avoiding needless writes.
        Set set = (Set) videoViewModel.likedIds.d();
        boolean likedLocally = set != null && set.contains(Long.valueOf(videoId));
        if (likedLocally != videoEngagement.isLiked()) {
            xe.a_2 store = ((LocalLikesRepository) videoViewModel.likes).storeLiked(videoId, videoEngagement.isLiked());
            df.a_2 observer = new df.a_2(0, new RxCallback(16), new RxCallback(17));
            store.a(observer);
            videoViewModel.disposables.d(observer);
        }
    }

    public static androidx.lifecycle.f0_2 getLikeCount(VideoViewModel videoViewModel) {
        return videoViewModel.likeCount;
    }

    public static androidx.lifecycle.f0_2 getSimilarFromCategory(VideoViewModel videoViewModel) {
        return videoViewModel.similarFromCategory;
    }

    public static androidx.lifecycle.f0_2 getSimilarVideos(VideoViewModel videoViewModel) {
        return videoViewModel.similarVideos;
    }

    public static androidx.lifecycle.f0_2 getTeam(VideoViewModel videoViewModel) {
        return videoViewModel.team;
    }

    public static void resetTeamRequested(VideoViewModel videoViewModel) {
        videoViewModel.teamRequested = false;
    }

    public final void onLikeToggled(long videoId) {
        // A second tap while a toggle for this video is running is ignored, so the count is not
        // changed twice.
        if (this.toggleLike.isInProgress(videoId)) {
            return;
        }
        // The count is updated optimistically before the request, for example 5 becomes 6 on like
        // or 4 on unlike, never below 0; the error handler gets previousCount to roll back.
        int previousCount = this.likeCount.d() != null ? ((Integer) this.likeCount.d()).intValue() : 0;
        Set set = (Set) this.likedIds.d();
        boolean liked = set != null && set.contains(Long.valueOf(videoId));
        int newCount = Math.max(0, previousCount + (liked ? -1 : 1));
        // Uses j rather than k, unlike the background callbacks.
        this.likeCount.j(newCount);
        StatsCache.getInstance().setLikes(newCount, videoId);
        df.a_2 observer = new df.a_2(1, new SetConsumer(this, 2), new ErrorHandler(this, previousCount, videoId, liked));
        // A failure while creating the request is delivered to the observer; a failure while subscribing is rethrown.
        try {
            subscribe: {
                xe.k request;
                try {
                    request = LikeToggle.setLiked(this.toggleLike, videoId, liked);
                } catch (Throwable error) {
                    k0_2.N(error);
                    observer.b(bf.c_2.INSTANCE);
                    observer.onError(error);
                    break subscribe;
                }
                request.b(observer);
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            k0_2.N(e);
            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
            wrapped.initCause(e);
            throw wrapped;
        }
        this.disposables.d(observer);
    }

    public final void reportPlayStart(long videoId, Video2 video2) {
        UseCaseAction action = new UseCaseAction(this.recordPlayStart, videoId, video2, 3);
        ef.c_2 completable = new ef.c_2(action, 2);
        xe.j scheduler = pf.e_2.a;
        Objects.requireNonNull(scheduler, "scheduler is null");
        df.a_2 observer = new df.a_2(0, new RxCallback(16), new RxCallback(17));
        // Runs the recording on the scheduler and ties the scheduled task to the observer.
        try {
            ef.j scheduledObserver = new ef.j(observer, completable);
            observer.b(scheduledObserver);
            ye.b_2 scheduledTask = scheduler.b(scheduledObserver);
            bf.b_2.d(scheduledObserver.b, scheduledTask);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            k0_2.N(e);
            t1_2.M(e);
            NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            wrapped.initCause(e);
            throw wrapped;
        }
        this.disposables.d(observer);
    }

    public final androidx.lifecycle.f0_2 getSimilarFromCategory() {
        return this.similarFromCategory;
    }

    public final androidx.lifecycle.f0_2 getSimilarVideos() {
        return this.similarVideos;
    }

    public final void loadLikeState(long videoId) {
        // Runs at most once until a failure clears the flag; ids of 0 or below are never
        // requested.
        if (this.likeStateSynced || videoId <= 0) {
            return;
        }
        // The flag is set before the request so repeated calls during the request are ignored.
        this.likeStateSynced = true;
        ApiClient.getApiService(e()).getVideoStats(videoId).R(new VideoStatsObserver(this, videoId));
    }

    public final androidx.lifecycle.f0_2 getTeam() {
        return this.team;
    }

    public final void toggleWatchlist(long videoId) {
        Set set = (Set) this.watchlistIds.d();
        boolean inWatchlist = set != null && set.contains(Long.valueOf(videoId));
        df.a_2 observer = new df.a_2(1, new WatchlistResultConsumer(this, inWatchlist, 0), new WatchlistResultConsumer(this, inWatchlist, 1));
        // A failure while creating the request is delivered to the observer; a failure while subscribing is rethrown.
        try {
            subscribe: {
                xe.k request;
                try {
                    request = WatchlistToggle.beginToggle(this.toggleWatchlist, videoId);
                } catch (Throwable error) {
                    k0_2.N(error);
                    observer.b(bf.c_2.INSTANCE);
                    observer.onError(error);
                    break subscribe;
                }
                request.b(observer);
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            k0_2.N(e);
            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
            wrapped.initCause(e);
            throw wrapped;
        }
        this.disposables.d(observer);
    }

    public final androidx.lifecycle.f0_2 getWatchlistIds() {
        return this.watchlistIds;
    }

    @Override // androidx.lifecycle.a_2
    public final void d() {
        this.disposables.c();
    }

    public final void loadSimilar(long excludeId, Long categoryId, String sort, boolean fromCategory) {
        // Asks for 13, one more than the 12 kept, to cover the excluded video.
        this.repo.loadVideos(13, categoryId, sort, new SimilarVideosCallback(this, excludeId, fromCategory));
    }

    public final void initLikeCount(int count) {
        // Only the first value is taken, so a later init call cannot overwrite a count already
        // changed by a toggle; negatives become 0.
        if (this.likeCount.d() == null) {
            this.likeCount.j(Math.max(0, count));
        }
    }

    public final androidx.lifecycle.f0_2 getLikeCount() {
        return this.likeCount;
    }

    public final androidx.lifecycle.f0_2 getLikedIds() {
        return this.likedIds;
    }

    public final void requestSimilar(long excludeId, Long categoryId) {
        // Similar videos are requested once per view model, and this flag is never reset here.
        if (this.similarRequested) {
            return;
        }
        this.similarRequested = true;
        // A positive category id gives the category query sorted by views; anything else goes
        // straight to recent videos.
        if (categoryId != null && categoryId.longValue() > 0) {
            loadSimilar(excludeId, categoryId, "views", true);
        } else {
            loadSimilar(excludeId, null, "recent", false);
        }
    }

    public final void loadTeam(long videoId) {
        // Ids of 0 or below are skipped; the flag blocks repeat requests until a failure resets
        // it.
        if (this.teamRequested || videoId <= 0) {
            return;
        }
        this.teamRequested = true;
        ApiClient.getApiService(e()).getVideoTeam(videoId).R(new VideoTeamObserver(this));
    }

    public final androidx.lifecycle.f0_2 getMessageEvent() {
        return this.messageEvent;
    }
}
