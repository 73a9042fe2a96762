package com.pelrolia.quarante2tv.ui.home;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.y0_2;
import androidx.lifecycle.z0_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.CountUpdater;
import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.local.DispatchingAdapter;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.domain.usecase.LikeIgnoredException;
import com.pelrolia.quarante2tv.domain.usecase.LikeToggle;
import com.pelrolia.quarante2tv.domain.usecase.SaveProgress;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistIgnoredException;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggle;
import com.pelrolia.quarante2tv.model.Category2;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import repository.HistoryRepository;
import repository.LikesRepository;
import repository.ProgressRepository;
import repository.WatchlistRepository;

public final class HomeViewModel extends androidx.lifecycle.a_2 {

    private static final String TAG = "HomeViewModel";
    private static final int ROW_SIZE = 10;
    private static final int MIN_BECAUSE_ITEMS = 3;

    /** Handler pour poster du travail sur le thread UI depuis les callbacks réseau. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final androidx.lifecycle.f0_2<List<Video2>> featuredVideos;
    private final androidx.lifecycle.f0_2<List<Video2>> historyVideos;
    private final androidx.lifecycle.f0_2<List<Category2>> categories;
    private final androidx.lifecycle.f0_2<List<Video2>> allVideos;
    private final androidx.lifecycle.c0_2<List<Video2>> topVideos;
    private final androidx.lifecycle.f0_2<List<Video2>> trendingVideos;
    private final androidx.lifecycle.f0_2<List<Video2>> recentVideos;
    private final androidx.lifecycle.f0_2<Set<Long>> hiddenHistoryIds;
    private final androidx.lifecycle.e0_2<List<Video2>> visibleHistory;
    private final androidx.lifecycle.e0_2<BecauseRow> becauseRow;

    /** Id de la vidéo servant de seed à la row "Car vous avez vu...", -1 si aucune. */
    private long becauseSeedId = -1L;
    private final androidx.lifecycle.f0_2<ConsumableContent<Video2>> historyRemovedEvent;
    private final androidx.lifecycle.f0_2<Boolean> loading;
    private final androidx.lifecycle.f0_2<Boolean> refreshing;
    private final androidx.lifecycle.f0_2<String> error;
    private final androidx.lifecycle.f0_2<ConsumableContent<String>> loadErrorEvent;
    private final androidx.lifecycle.f0_2<Set<Long>> likedIds;
    private final androidx.lifecycle.f0_2<Set<Long>> watchlistIds;
    private final androidx.lifecycle.f0_2<Map<Long, PlaybackProgress>> playbackProgress;
    private final androidx.lifecycle.f0_2<Set<Long>> likeBusyIds;
    private final androidx.lifecycle.f0_2<Boolean> watchNowLoading;
    private final androidx.lifecycle.f0_2<Boolean> addLoading;
    private final androidx.lifecycle.f0_2<ConsumableContent<Video2>> playInlineEvent;
    private final androidx.lifecycle.f0_2<ConsumableContent<String>> messageEvent;

    private boolean hasLoaded;
    private boolean requestInFlight;
    private volatile String pendingError;

    private final VideoRepository repo;
    private final LikesRepository likes;
    private final WatchlistRepository watchlist;
    private final HistoryRepository history;
    private final LikeToggle toggleLike;
    private final WatchlistToggle toggleWatchlist;
    private final ProgressRepository progressRepo;
    private final SaveProgress recordProgress;
    private final ye.a_2 disposables = new ye.a_2();
    private final androidx.lifecycle.g0_2 accountDataObserver = new AccountDataObserver(this);

    public HomeViewModel(
            Application app,
            VideoRepository repo,
            LikesRepository likes,
            WatchlistRepository watchlist,
            LikeToggle toggleLike,
            WatchlistToggle toggleWatchlist,
            HistoryRepository history,
            ProgressRepository progressRepo,
            SaveProgress recordProgress
    ) {
        super(app);
        featuredVideos = new androidx.lifecycle.f0_2<>(Collections.emptyList());
        historyVideos = new androidx.lifecycle.f0_2<>(Collections.emptyList());
        categories = new androidx.lifecycle.f0_2<>(Collections.emptyList());
        allVideos = new androidx.lifecycle.f0_2<>(Collections.emptyList());
        // Top des vidéos, dérivé de allVideos.
        b5.j topMapper = new b5.j(5);
        androidx.lifecycle.e0_2<List<Video2>> topMediator;
        // The top list starts with the mapped value of allVideos when one is already set, and then
        // follows its changes.
        if (allVideos.e != androidx.lifecycle.c0_2.k) {
            topMediator = new androidx.lifecycle.e0_2<>((List<Video2>) topMapper.invoke(allVideos.d()));
            topMediator.l = new q.f_2();
        } else {
            topMediator = new androidx.lifecycle.e0_2<>();
        }
        y0_2 mapObserver = new y0_2(0, topMediator, topMapper);
        topMediator.l(allVideos, new z0_2(mapObserver));
        topVideos = topMediator;
        trendingVideos = new androidx.lifecycle.f0_2<>(Collections.emptyList());
        recentVideos = new androidx.lifecycle.f0_2<>(Collections.emptyList());
        hiddenHistoryIds = new androidx.lifecycle.f0_2<>(new HashSet<>());
        visibleHistory = new androidx.lifecycle.e0_2<>();
        becauseRow = new androidx.lifecycle.e0_2<>();
        historyRemovedEvent = new androidx.lifecycle.f0_2<>();
        loading = new androidx.lifecycle.f0_2<>(false);
        refreshing = new androidx.lifecycle.f0_2<>(false);
        error = new androidx.lifecycle.f0_2<>(null);
        loadErrorEvent = new androidx.lifecycle.f0_2<>();
        hasLoaded = false;
        requestInFlight = false;
        pendingError = null;
        likedIds = new androidx.lifecycle.f0_2<>(new HashSet<>());
        watchlistIds = new androidx.lifecycle.f0_2<>(new HashSet<>());
        playbackProgress = new androidx.lifecycle.f0_2<>(Collections.emptyMap());
        likeBusyIds = new androidx.lifecycle.f0_2<>(Collections.emptySet());
        watchNowLoading = new androidx.lifecycle.f0_2<>(false);
        addLoading = new androidx.lifecycle.f0_2<>(false);
        playInlineEvent = new androidx.lifecycle.f0_2<>();
        messageEvent = new androidx.lifecycle.f0_2<>();
        this.repo = repo;
        this.likes = likes;
        this.watchlist = watchlist;
        this.history = history;
        this.toggleLike = toggleLike;
        this.toggleWatchlist = toggleWatchlist;
        this.progressRepo = progressRepo;
        this.recordProgress = recordProgress;
        // Each stream subscription is added to disposables so that d() can end them all.
        xe.e_2 likedStream = likes.observeLikedIds();
        kf.a_2 likedSubscriber = new kf.a_2(new HomeActionConsumer(this, 2), new b9.e_2(16));
        likedStream.a(likedSubscriber);
        disposables.d(likedSubscriber);
        xe.e_2 watchlistStream = watchlist.observeWatchlistIds();
        kf.a_2 watchlistSubscriber = new kf.a_2(new HomeActionConsumer(this, 3), new b9.e_2(16));
        watchlistStream.a(watchlistSubscriber);
        disposables.d(watchlistSubscriber);
        xe.e_2 progressStream = progressRepo.observeProgress();
        kf.a_2 progressSubscriber = new kf.a_2(new HomeActionConsumer(this, 4), new b9.e_2(16));
        progressStream.a(progressSubscriber);
        disposables.d(progressSubscriber);
        xe.e_2 hiddenStream = history.observeHiddenIds();
        kf.a_2 hiddenSubscriber = new kf.a_2(new HomeActionConsumer(this, 5), new b9.e_2(16));
        hiddenStream.a(hiddenSubscriber);
        disposables.d(hiddenSubscriber);
        // visibleHistory is recomputed when either the history or the hidden ids change.
        // becauseRow follows visibleHistory and categories.
        visibleHistory.l(historyVideos, new HomeObserver(this, 3));
        visibleHistory.l(hiddenHistoryIds, new HomeObserver(this, 0));
        becauseRow.l(visibleHistory, new HomeObserver(this, 1));
        becauseRow.l(categories, new HomeObserver(this, 2));

        AccountRepository.getInstance(app).getAccountData().f(accountDataObserver);
    }

    public static void onHistoryRemoveFailed(HomeViewModel viewModel) {
        viewModel.messageEvent.k(new ConsumableContent<>(viewModel.getString2(R.string.history_remove_failed)));
    }

    public static void onLikeFailed(HomeViewModel viewModel, long videoId, int rollbackLikeCount,
            boolean previouslyLiked, Throwable failure) {
        viewModel.setLikeBusy(videoId, false);
        // An ignored like only releases the busy flag. The optimistic count stays and no message
        // is shown.
        if (failure instanceof LikeIgnoredException) {
            return;
        }
        // The cache and every list showing the video go back to the count from before the tap.
        StatsCache.getInstance().setLikes(rollbackLikeCount, videoId);
        viewModel.applyVideoUpdate(videoId, new CountUpdater(rollbackLikeCount, 3));
        viewModel.messageEvent.k(new ConsumableContent<>(failure.getMessage() != null ? failure.getMessage()
                : viewModel.getString2(previouslyLiked ? R.string.home_like_remove_failed : R.string.home_like_add_failed)));
    }

    public static void onHiddenHistoryIds(HomeViewModel viewModel, Set<Long> ids) {
        viewModel.hiddenHistoryIds.k(ids);
    }

    public static void onHistoryLoadFailed(HomeViewModel viewModel, AtomicInteger remaining, Throwable failure) {
        // A failed history load shows an empty history and still counts toward finishing.
        viewModel.historyVideos.k(Collections.emptyList());
        viewModel.showError(failure.getMessage());
        viewModel.finishOneLoad(remaining);
    }

    public static void onHistoryLoaded(HomeViewModel viewModel, AtomicInteger remaining, List<Video2> videos) {
        viewModel.historyVideos.k(videos);
        viewModel.finishOneLoad(remaining);
    }

    /**
     * The list is copied and each matching video is replaced by an updated copy, so the published
     * list and its items are never changed in place. Every entry with the id is updated. Nothing
     * is published when no entry matches or the value is null.
     */
    public static void updateVideoById(androidx.lifecycle.f0_2<List<Video2>> target, long videoId,
            VideoSelectListener doUpdate) {
        List<Video2> current = target.d();
        ArrayList<Video2> changed = null;
        if (current != null) {
            ArrayList<Video2> copy = new ArrayList<>(current);
            boolean found = false;
            for (int i = 0; i < copy.size(); i++) {
                Video2 video = copy.get(i);
                if (video != null && video.getId() == videoId) {
                    Video2 updatedVideo = video.copy();
                    doUpdate.update(updatedVideo);
                    copy.set(i, updatedVideo);
                    found = true;
                }
            }
            if (found) {
                changed = copy;
            }
        }
        if (changed != null) {
            target.j(changed);
        }
    }

    /**
     * This runs on the main thread once all counted loads are done. It marks the screen loaded
     * even if some of them failed.
     */
    public static void onLoadFinished(HomeViewModel viewModel) {
        viewModel.requestInFlight = false;
        viewModel.hasLoaded = true;
        viewModel.loading.j(false);
        viewModel.refreshing.j(false);
        if (viewModel.pendingError != null) {
            viewModel.loadErrorEvent.j(new ConsumableContent<>(viewModel.pendingError));
        }
    }

    public static void onLikedIds(HomeViewModel viewModel, Set<Long> ids) {
        viewModel.likedIds.k(ids);
    }

    public static void onHistoryRemoved(HomeViewModel viewModel, Video2 video) {
        viewModel.historyRemovedEvent.k(new ConsumableContent<>(video));
    }

    public static void onWatchlistIds(HomeViewModel viewModel, Set<Long> ids) {
        viewModel.watchlistIds.k(ids);
    }

    public static void onPlaybackProgress(HomeViewModel viewModel, Map<Long, PlaybackProgress> progress) {
        viewModel.playbackProgress.k(progress);
    }

    public static void onWatchlistToggled(HomeViewModel viewModel, boolean removed) {
        viewModel.messageEvent.k(new ConsumableContent<>(viewModel.getString2(removed ? R.string.home_watchlist_removed
                : R.string.home_watchlist_added)));
        viewModel.addLoading.k(false);
    }

    public static void onHomeLoaded(HomeViewModel viewModel, HomeSnapshot data) {
        viewModel.requestInFlight = false;
        // An empty or missing snapshot falls back to a full network load. requestInFlight is
        // cleared first because loadHome returns at once while it is still set.
        if (data == null || (data.featured.isEmpty() && data.homeVideos.isEmpty() && data.categories.isEmpty())) {
            viewModel.loadHome(false);
            return;
        }
        viewModel.featuredVideos.j(data.featured);
        viewModel.categories.j(data.categories);
        viewModel.allVideos.j(data.homeVideos);
        viewModel.historyVideos.j(data.history);
        viewModel.trendingVideos.j(data.trending);
        viewModel.recentVideos.j(data.recent);
        // The new data may carry a different history, so the seed is cleared and the next
        // updateBecauseRow call fetches again even if the first video is the same.
        viewModel.becauseSeedId = -1L;
        viewModel.error.j(data.error);
        viewModel.hasLoaded = true;
        viewModel.loading.j(false);
        viewModel.refreshing.j(false);
        if (data.error != null) {
            // An error that is present but empty still raises the event, using the generic network
            // message in place of the empty text.
            viewModel.loadErrorEvent.j(new ConsumableContent<>(data.error.isEmpty()
                    ? viewModel.getString2(R.string.home_error_network) : data.error));
        }
    }

    public static void onHistoryError(HomeViewModel viewModel, Throwable failure) {
        viewModel.messageEvent.k(new ConsumableContent<>(failure.getMessage() != null ? failure.getMessage()
                : viewModel.getString2(R.string.home_history_error)));
    }

    public static void onWatchlistToggleFailed(HomeViewModel viewModel, boolean remove, Throwable failure) {
        // An ignored toggle just ends the loading state without a message.
        if (failure instanceof WatchlistIgnoredException) {
            viewModel.addLoading.k(false);
            return;
        }
        // Adding uses the failure message, or a default, inside a formatted string. Removing
        // always uses the fixed message.
        String message = remove ? viewModel.getString2(R.string.home_watchlist_remove_failed)
                : viewModel.e().getString(R.string.home_watchlist_add_failed,
                failure.getMessage() != null ? failure.getMessage()
                        : viewModel.getString2(R.string.home_watchlist_add_failed_default));
        viewModel.messageEvent.k(new ConsumableContent<>(message));
        viewModel.addLoading.k(false);
    }

    public static androidx.lifecycle.f0_2<List<Video2>> featuredVideosOf(HomeViewModel viewModel) {
        return viewModel.featuredVideos;
    }

    public static androidx.lifecycle.f0_2<List<Category2>> categoriesOf(HomeViewModel viewModel) {
        return viewModel.categories;
    }

    public static androidx.lifecycle.f0_2<List<Video2>> allVideosOf(HomeViewModel viewModel) {
        return viewModel.allVideos;
    }

    public static long getBecauseSeedId(HomeViewModel viewModel) {
        return viewModel.becauseSeedId;
    }

    public static void resetBecauseSeed(HomeViewModel viewModel) {
        viewModel.becauseSeedId = -1L;
    }

    public static androidx.lifecycle.e0_2<BecauseRow> becauseRowOf(HomeViewModel viewModel) {
        return viewModel.becauseRow;
    }

    public static androidx.lifecycle.f0_2<Boolean> watchNowLoadingOf(HomeViewModel viewModel) {
        return viewModel.watchNowLoading;
    }

    public final androidx.lifecycle.f0_2<List<Video2>> getFeaturedVideos() {
        return featuredVideos;
    }

    public final androidx.lifecycle.f0_2<List<Category2>> getCategories() {
        return categories;
    }

    public final androidx.lifecycle.f0_2<List<Video2>> getAllVideos() {
        return allVideos;
    }

    public final androidx.lifecycle.c0_2<List<Video2>> getTopVideos() {
        return topVideos;
    }

    public final androidx.lifecycle.f0_2<List<Video2>> getTrendingVideos() {
        return trendingVideos;
    }

    public final androidx.lifecycle.f0_2<List<Video2>> getRecentVideos() {
        return recentVideos;
    }

    public final androidx.lifecycle.e0_2<List<Video2>> getVisibleHistory() {
        return visibleHistory;
    }

    public final androidx.lifecycle.e0_2<BecauseRow> getBecauseRow() {
        return becauseRow;
    }

    public final androidx.lifecycle.f0_2<Boolean> getLoading() {
        return loading;
    }

    public final androidx.lifecycle.f0_2<Boolean> getRefreshing() {
        return refreshing;
    }

    public final androidx.lifecycle.f0_2<String> getError() {
        return error;
    }

    public final androidx.lifecycle.f0_2<ConsumableContent<String>> getLoadErrorEvent() {
        return loadErrorEvent;
    }

    public final boolean isLoaded() {
        return hasLoaded;
    }

    public final void loadIfNeeded() {
        // This does nothing after a successful load or while a request is running.
        if (hasLoaded || requestInFlight) {
            return;
        }
        requestInFlight = true;
        // When tryStart returns false, the spinner is shown here. When it returns true, no spinner
        // is set.
        if (!HomeDataLoader.tryStart(new HomeActionConsumer(this, 6))) {
            loading.j(true);
        }
    }

    public final androidx.lifecycle.f0_2<Set<Long>> getLikedIds() {
        return likedIds;
    }

    public final androidx.lifecycle.f0_2<Set<Long>> getLikeBusyIds() {
        return likeBusyIds;
    }

    public final androidx.lifecycle.f0_2<Set<Long>> getWatchlistIds() {
        return watchlistIds;
    }

    public final androidx.lifecycle.f0_2<Boolean> getAddLoading() {
        return addLoading;
    }

    public final androidx.lifecycle.f0_2<Boolean> getWatchNowLoading() {
        return watchNowLoading;
    }

    public final androidx.lifecycle.f0_2<ConsumableContent<String>> getMessageEvent() {
        return messageEvent;
    }

    public final androidx.lifecycle.f0_2<ConsumableContent<Video2>> getPlayInlineEvent() {
        return playInlineEvent;
    }

    public final androidx.lifecycle.f0_2<Map<Long, PlaybackProgress>> getPlaybackProgress() {
        return playbackProgress;
    }

    public final void toggleLike(Video2 video) {
        long id = video.getId();
        // A true result means a toggle for this id is already held, so a second tap is ignored.
        if (toggleLike.acquire(id)) {
            return;
        }
        boolean liked = likedIds.d() != null && likedIds.d().contains(id);
        // The count before the toggle is kept so onLikeFailed can put it back in the cache and in
        // the lists.
        final int rollbackLikeCount = video.getAdjustedLikeCount();
        final boolean previouslyLiked = liked;
        // The new count is the optimistic one shown before the server replies. For example, 5
        // liked becomes 4 and 5 not liked becomes 6. A count of 0 that is liked would go to -1 and
        // is clamped to 0.
        final int newLikeCount = rollbackLikeCount + (liked ? -1 : 1);
        final int finalLikeCount = Math.max(0, newLikeCount);
        setLikeBusy(id, true);
        StatsCache.getInstance().setLikes(finalLikeCount, id);
        applyVideoUpdate(id, new CountUpdater(finalLikeCount, 3));
        df.a_2 observer = new df.a_2(1, new b9.g_2(this, id, 4),
                new ErrorHandler(this, id, rollbackLikeCount, previouslyLiked));
        // Souscription différée : une erreur levée à la création de la requête est livrée à onError.
        try {
            xe.k request = null;
            boolean created = true;
            try {
                request = LikeToggle.setLiked(toggleLike, id, liked);
            } catch (Throwable createError) {
                created = false;
                h6.k0_2.N(createError);
                observer.b(bf.c_2.INSTANCE);
                observer.onError(createError);
            }
            if (created) {
                request.b(observer);
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable subscribeError) {
            h6.k0_2.N(subscribeError);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(subscribeError);
            throw npe;
        }
        disposables.d(observer);
    }

    public final void playVideo(Video2 video) {
        Boolean alreadyLoading = watchNowLoading.d();
        // Only one play can start at a time. It is blocked while watchNowLoading is true.
        if (alreadyLoading != null && alreadyLoading) {
            return;
        }
        watchNowLoading.k(true);
        long videoId = video.getId();
        // Ajuste optimiste de historyVideos en mémoire pour que visibleHistory
        // (et donc updateBecauseRow) se déclenche immédiatement,
        // sans attendre le retour async du backend.
        List<Video2> currentHistory = historyVideos.d();
        List<Video2> updated = new ArrayList<>();
        if (currentHistory != null) updated.addAll(currentHistory);
        for (int i = 0; i < updated.size(); i++) {
            // Any earlier entry for this video is removed, so it moves to the front instead of
            // appearing twice.
            if (updated.get(i).getId() == video.getId()) {
                updated.remove(i);
                break;
            }
        }
        updated.add(0, video);
        // History is capped at 20 entries. With 20 already present and a new video, the last one
        // drops off.
        if (updated.size() > 20) updated = new ArrayList<>(updated.subList(0, 20));
        historyVideos.j(updated);

        repo.addView(videoId, new HomeBundleAction(this, videoId));
        xe.a_2 recordRequest = history.recordWatch(video);
        df.a_2 recordObserver = new df.a_2(0,
                new HomeActionConsumer(this, 0),
                new b9.e_2(17));
        recordRequest.a(recordObserver);
        disposables.d(recordObserver);
        playInlineEvent.k(new ConsumableContent<>(video));
    }

    public final void recordWatchlistToggle(Video2 video) {
        // Only one watchlist toggle runs at a time. Taps are dropped while addLoading is true.
        Boolean alreadyLoading = addLoading.d();
        if (alreadyLoading != null && alreadyLoading) {
            return;
        }
        long videoId = video.getId();
        Set<Long> current = watchlistIds.d();
        boolean isWatchlisted = current != null && current.contains(videoId);
        // Whether this removes or adds is decided from the watchlist state at tap time. The same
        // flag picks the success and failure messages.
        final boolean remove = isWatchlisted;
        addLoading.j(true);
        df.a_2 observer = new df.a_2(1,
                new UseCaseConsumer(this, remove, 0),
                new UseCaseConsumer(this, remove, 1));
        // Souscription différée : une erreur levée à la création de la requête est livrée à onError.
        try {
            xe.k request = null;
            boolean created = true;
            try {
                request = WatchlistToggle.beginToggle(toggleWatchlist, videoId);
            } catch (Throwable createError) {
                created = false;
                h6.k0_2.N(createError);
                observer.b(bf.c_2.INSTANCE);
                observer.onError(createError);
            }
            if (created) {
                request.b(observer);
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable subscribeError) {
            h6.k0_2.N(subscribeError);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(subscribeError);
            throw npe;
        }
        disposables.d(observer);
    }

    public final void removeFromHistory(Video2 video) {
        xe.a_2 removeRequest = history.removeEntry(video.getId());
        df.a_2 removeObserver = new df.a_2(0,
                new HomeActionConsumer(this, 1),
                new a9.j(10, this, video));
        removeRequest.a(removeObserver);
        disposables.d(removeObserver);
    }

    public final void deleteHistoryEntry(Video2 video) {
        xe.a_2 deleteRequest = history.deleteEntry(video.getId());
        df.a_2 deleteObserver = new df.a_2(0,
                new b9.e_2(16),
                new b9.e_2(17));
        deleteRequest.a(deleteObserver);
        disposables.d(deleteObserver);
    }

    public final androidx.lifecycle.f0_2<ConsumableContent<Video2>> getHistoryRemovedEvent() {
        return historyRemovedEvent;
    }

    public final void loadHome(boolean isRefresh) {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        pendingError = null;
        if (isRefresh) {
            refreshing.j(true);
        } else {
            loading.j(true);
        }
        error.j(null);

        // Compteur des chargements en cours (historique compris).
        AtomicInteger remaining = new AtomicInteger(4);

        repo.fetchFeatured(new FeaturedVideosCallback(this, remaining));
        repo.fetchHomeRows(new HomeRowCallback(this, remaining));
        repo.fetchVideos(new VideoRowCallback(this, remaining));

        // Contenu populaire et recent
        repo.fetchSorted(ROW_SIZE, null, "views", new SortedRowCallback(this, trendingVideos, "views"));
        repo.fetchSorted(ROW_SIZE, null, "recent", new SortedRowCallback(this, recentVideos, "recent"));

        // Réinitialise le seed de la row "Because" : la prochaine recomputation
        // recalculera depuis la category du plus récent élément de visibleHistory.
        becauseSeedId = -1L;

        // Historique depuis le backend.
        xe.k historyRequest = history.loadHistory();
        df.a_2 historyObserver = new df.a_2(1,
                new HomeResultConsumer(this, remaining, 0),
                new HomeResultConsumer(this, remaining, 1));
        historyRequest.b(historyObserver);
        disposables.d(historyObserver);
    }

    public final androidx.lifecycle.f0_2<Boolean> getRefreshingState() {
        return refreshing;
    }

    public final void finishOneLoad(AtomicInteger remaining) {
        // The finish step is posted to the main thread because callbacks may run on network
        // threads. Only the call that brings the count to zero or below posts it.
        if (remaining.decrementAndGet() <= 0) {
            mainHandler.post(new a1.e_2(this, 15));
        }
    }

    public final void showError(String message) {
        // A null or blank message is shown as the generic network error.
        String safeMessage = (message == null || message.trim().isEmpty()) ? e().getString(R.string.home_error_network) : message;
        // Only the first error of a load is kept for the one-shot event raised when the load
        // finishes. Later errors still replace the error text.
        if (pendingError == null) pendingError = safeMessage;
        this.error.k(safeMessage);
    }

    /**
     * This is synchronized so two callers cannot both read the old busy set and lose each other's
     * change. A new set is published each time.
     */
    public final synchronized void setLikeBusy(long videoId, boolean inProgress) {
        Set<Long> current = likeBusyIds.d() != null
                ? new HashSet<>(likeBusyIds.d())
                : new HashSet<>();
        if (inProgress) {
            current.add(videoId);
        } else {
            current.remove(videoId);
        }
        likeBusyIds.k(current);
    }

    public final String getString2(int resId) {
        return e().getString(resId);
    }

    @Override
    public final void d() {
        // The account observer registered in the constructor is removed and every subscription is
        // disposed.
        AccountRepository.getInstance(e()).getAccountData().i(accountDataObserver);
        disposables.e();
    }

    public final void applyVideoUpdate(long videoId, VideoSelectListener doUpdate) {
        // The lists are updated directly only on the main thread. From other threads the update is
        // posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateVideoById(featuredVideos, videoId, doUpdate);
            updateVideoById(historyVideos, videoId, doUpdate);
            updateVideoById(allVideos, videoId, doUpdate);
        } else {
            mainHandler.post(new DeferredTask(this, videoId, doUpdate));
        }
    }

    public final void applyProgress(long videoId, long positionMs, long durationMs) {
        recordProgress.saveProgress(videoId, positionMs, durationMs);
    }

    public final long getResumePosition(long videoId) {
        Map<Long, PlaybackProgress> progressMap = playbackProgress.d();
        PlaybackProgress p = progressMap != null ? progressMap.get(videoId) : null;
        // A position is offered for resume only when PlaybackProgress.shouldSaveProgress accepts
        // it. Otherwise playback starts at 0.
        if (p != null && PlaybackProgress.shouldSaveProgress(p.getPositionMs(), p.getDurationMs())) {
            return p.getPositionMs();
        }
        return 0L;
    }

    public final void onProgressUpdate(long videoId, VideoEngagement counts) {
        StatsCache.getInstance().applyCounts(videoId, counts);
        // Like and view counts are applied only when present in the engagement data.
        if (counts.hasLikeCount()) {
            int likeCount = counts.getLikeCount();
            StatsCache.getInstance().setLikes(likeCount, videoId);
            applyVideoUpdate(videoId, new CountUpdater(likeCount, 3));
        }
        if (counts.hasViewCount()) {
            long viewCount = counts.getViewCount();
            // The view count is clamped to at least 0 in the cache, but the list update gets the
            // raw value.
            StatsCache.getInstance().setCounts(videoId, null, Math.max(0L, viewCount), null, true);
            applyVideoUpdate(videoId, new DispatchingAdapter(2, viewCount));
        }
    }

    /** Recalcule la row "Car vous avez vu..." à partir du premier élément de l'historique visible ayant une catégorie. */
    public final void updateBecauseRow() {
        List<Video2> visible = visibleHistory.d();
        Video2 seed = null;
        if (visible != null) {
            for (Video2 video : visible) {
                // The seed is the first visible history video whose category name is not blank. If
                // no video has one, the row is cleared to null.
                if (video != null && video.getCategory() != null && !video.getCategory().trim().isEmpty()) {
                    seed = video;
                    break;
                }
            }
        }
        if (seed == null) {
            becauseSeedId = -1L;
            becauseRow.j(null);
            return;
        }
        // If the seed is the same video as last time, the row is already for it, so no request is
        // made. Setting becauseSeedId to -1 forces a new fetch.
        if (seed.getId() == becauseSeedId) {
            return;
        }
        Long categoryId = null;
        if (seed.getCategoryId() != null) {
            categoryId = seed.getCategoryId();
        } else {
            String categoryName = seed.getCategory();
            List<Category2> allCategories = categories.d();
            if (categoryName != null && allCategories != null) {
                // Category names are matched trimmed and case-insensitively with French case
                // rules. This lookup is used only when the video has no category id.
                String wanted = categoryName.trim().toLowerCase(Locale.FRENCH);
                for (Category2 category : allCategories) {
                    if (category != null && category.getName() != null
                            && category.getName().trim().toLowerCase(Locale.FRENCH).equals(wanted)) {
                        categoryId = category.getId();
                        break;
                    }
                }
            }
        }
        // The seed id is left unset here, so a later change to categories, which becauseRow also
        // observes, tries this seed again.
        if (categoryId == null) {
            return;
        }
        becauseSeedId = seed.getId();
        HashSet<Long> excludedIds = new HashSet<>();
        for (Video2 video : visible) {
            if (video != null) {
                excludedIds.add(video.getId());
            }
        }
        // This asks for the history size plus ROW_SIZE because history videos are excluded from
        // the row. For example, with 7 history entries it fetches 17, so up to 10 can remain after
        // filtering.
        repo.fetchSorted(excludedIds.size() + ROW_SIZE, categoryId, "views",
                new BecauseRowCallback(this, seed, excludedIds));
    }

    public final void recomputeVisibleHistory() {
        List<Video2> allHistory = historyVideos.d();
        Set<Long> hidden = hiddenHistoryIds.d();
        // With no hidden ids the history list is passed on as is, including null.
        if (allHistory != null && hidden != null && !hidden.isEmpty()) {
            ArrayList<Video2> visible = new ArrayList<>();
            for (Video2 video : allHistory) {
                if (video != null && !hidden.contains(video.getId())) {
                    visible.add(video);
                }
            }
            visibleHistory.j(visible);
            return;
        }
        visibleHistory.j(allHistory);
    }
}
