/*
 * Holds the home screen's state as LiveData and fills it either from a snapshot that
 * HomeDataLoader delivers or from several parallel repository calls. loadHome starts four counted
 * loads that share one AtomicInteger; the last one to finish posts onLoadFinished to the main
 * thread, which clears the loading flags and reports the first recorded error. History flows from
 * historyVideos, minus the hidden ids, into visibleHistory, and from there, together with the
 * categories, into the related row, which fetches videos for the first history item that has a
 * category. Like and watchlist toggles run through RxJava, set busy flags, and report their
 * outcome through one-shot message events. The static on* helpers receive callback results; the
 * ones that use postValue may run on any thread, while the ones that use setValue expect the main
 * thread.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Transformations;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.CompositeListener;
import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.domain.usecase.LikeInProgressException;
import com.pelrolia.quarante2tv.domain.usecase.LikeToggle;
import com.pelrolia.quarante2tv.domain.usecase.SaveProgress;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggleInProgressException;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggle;
import com.pelrolia.quarante2tv.model.Category;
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

import ports.HistoryRepository;
import ports.LikeRepository;
import repository.ProgressRepository;
import ports.WatchlistRepository;

public final class HomeViewModel extends androidx.lifecycle.AndroidViewModel {

    private static final String TAG = "HomeViewModel";
    /**
     * Size of the trending and recent rows, and the number of extra items requested on top of the
     * excluded history ids for the related row.
     */
    private static final int ROW_SIZE = 10;
    private static final int MIN_BECAUSE_ITEMS = 3;

    /** Handler pour poster du travail sur le thread UI depuis les callbacks réseau. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final androidx.lifecycle.MutableLiveData<List<Video2>> featuredVideos;
    private final androidx.lifecycle.MutableLiveData<List<Video2>> historyVideos;
    private final androidx.lifecycle.MutableLiveData<List<Category>> categories;
    private final androidx.lifecycle.MutableLiveData<List<Video2>> allVideos;
    private final androidx.lifecycle.LiveData<List<Video2>> topVideos;
    private final androidx.lifecycle.MutableLiveData<List<Video2>> trendingVideos;
    private final androidx.lifecycle.MutableLiveData<List<Video2>> recentVideos;
    /**
     * Ids that the history repository reports as hidden; recomputeVisibleHistory removes them from
     * historyVideos to build visibleHistory.
     */
    private final androidx.lifecycle.MutableLiveData<Set<Long>> hiddenHistoryIds;
    /**
     * The history list exposed through getHistory: it is either the historyVideos list itself or a
     * filtered copy of it.
     */
    private final androidx.lifecycle.MediatorLiveData<List<Video2>> visibleHistory;
    /**
     * Related-videos row for the current seed; updateBecauseRow sets it to null when no visible
     * history item has a non-blank category.
     */
    private final androidx.lifecycle.MediatorLiveData<SeedVideos> becauseRow;

    /** Id de la vidéo servant de seed à la row "Car vous avez vu...", -1 si aucune. */
    private long becauseSeedId = -1L;
    /**
     * One-shot event carrying the video whose history entry dismissVideo removed, so the UI can
     * react to it once.
     */
    private final androidx.lifecycle.MutableLiveData<ConsumableContent<Video2>> historyRemovedEvent;
    private final androidx.lifecycle.MutableLiveData<Boolean> loading;
    private final androidx.lifecycle.MutableLiveData<Boolean> refreshing;
    private final androidx.lifecycle.MutableLiveData<String> error;
    /**
     * One-shot error for the load that just ended, whereas error keeps the last message and can be
     * read again at any time.
     */
    private final androidx.lifecycle.MutableLiveData<ConsumableContent<String>> loadErrorEvent;
    private final androidx.lifecycle.MutableLiveData<Set<Long>> likedIds;
    private final androidx.lifecycle.MutableLiveData<Set<Long>> watchlistIds;
    private final androidx.lifecycle.MutableLiveData<Map<Long, PlaybackProgress>> playbackProgress;
    /**
     * Ids with a like request in flight; setLikeBusy replaces the whole set on every change so
     * that observers receive a new value.
     */
    private final androidx.lifecycle.MutableLiveData<Set<Long>> likeBusyIds;
    private final androidx.lifecycle.MutableLiveData<Boolean> watchNowLoading;
    private final androidx.lifecycle.MutableLiveData<Boolean> addLoading;
    private final androidx.lifecycle.MutableLiveData<ConsumableContent<Video2>> playInlineEvent;
    private final androidx.lifecycle.MutableLiveData<ConsumableContent<String>> messageEvent;

    /**
     * Becomes true after a non-empty snapshot is applied or after onLoadFinished runs; once true,
     * loadIfNeeded does nothing.
     */
    private boolean hasLoaded;
    /**
     * Prevents overlapping loads in loadIfNeeded and loadHome; it is cleared again by onHomeLoaded
     * and onLoadFinished.
     */
    private boolean requestInFlight;
    /**
     * First error message of the current loadHome run. showError writes it, possibly from a
     * callback thread, and onLoadFinished reads it on the main thread, hence volatile.
     */
    private volatile String pendingError;

    private final VideoRepository repo;
    private final LikeRepository likes;
    private final WatchlistRepository watchlist;
    private final HistoryRepository history;
    private final LikeToggle toggleLike;
    private final WatchlistToggle toggleWatchlist;
    private final ProgressRepository progressRepo;
    private final SaveProgress recordProgress;
    /**
     * Every Rx subscription made here is added to this container so that onCleared can dispose of
     * them all in one call.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Registered with observeForever in the constructor, so it is not tied to any lifecycle and
     * must be removed in onCleared.
     */
    private final androidx.lifecycle.Observer<Integer> accountDataObserver = new ChangeObserver(this);

    public HomeViewModel(
            Application app,
            VideoRepository repo,
            LikeRepository likes,
            WatchlistRepository watchlist,
            LikeToggle toggleLike,
            WatchlistToggle toggleWatchlist,
            HistoryRepository history,
            ProgressRepository progressRepo,
            SaveProgress recordProgress
    ) {
        super(app);
        // The lists start out empty rather than null, so observers and the helpers that read
        // getValue see a usable list before the first load.
        featuredVideos = new androidx.lifecycle.MutableLiveData<>(Collections.emptyList());
        historyVideos = new androidx.lifecycle.MutableLiveData<>(Collections.emptyList());
        categories = new androidx.lifecycle.MutableLiveData<>(Collections.emptyList());
        allVideos = new androidx.lifecycle.MutableLiveData<>(Collections.emptyList());
        // Top des vidéos, dérivé de allVideos.
        // The top list follows allVideos, most viewed first.
        topVideos = Transformations.map(allVideos, (kotlin.jvm.functions.Function1<List<Video2>, List<Video2>>) list -> {
            // Sorts a copy so the list held by allVideos keeps its order. The sort is descending
            // by adjusted view count: counts 10, 50, 30 come out as 50, 30, 10.
            List<Video2> sorted = new ArrayList<>(list);
            sorted.sort((a, b) -> Long.compare(b.getAdjustedViewCount(), a.getAdjustedViewCount()));
            return sorted;
        });
        trendingVideos = new androidx.lifecycle.MutableLiveData<>(Collections.emptyList());
        recentVideos = new androidx.lifecycle.MutableLiveData<>(Collections.emptyList());
        // Starts as an empty set, so recomputeVisibleHistory passes the history through unfiltered
        // until the repository emits its first set.
        hiddenHistoryIds = new androidx.lifecycle.MutableLiveData<>(new HashSet<>());
        visibleHistory = new androidx.lifecycle.MediatorLiveData<>();
        becauseRow = new androidx.lifecycle.MediatorLiveData<>();
        historyRemovedEvent = new androidx.lifecycle.MutableLiveData<>();
        loading = new androidx.lifecycle.MutableLiveData<>(false);
        refreshing = new androidx.lifecycle.MutableLiveData<>(false);
        error = new androidx.lifecycle.MutableLiveData<>(null);
        loadErrorEvent = new androidx.lifecycle.MutableLiveData<>();
        hasLoaded = false;
        requestInFlight = false;
        pendingError = null;
        likedIds = new androidx.lifecycle.MutableLiveData<>(new HashSet<>());
        watchlistIds = new androidx.lifecycle.MutableLiveData<>(new HashSet<>());
        playbackProgress = new androidx.lifecycle.MutableLiveData<>(Collections.emptyMap());
        likeBusyIds = new androidx.lifecycle.MutableLiveData<>(Collections.emptySet());
        watchNowLoading = new androidx.lifecycle.MutableLiveData<>(false);
        addLoading = new androidx.lifecycle.MutableLiveData<>(false);
        playInlineEvent = new androidx.lifecycle.MutableLiveData<>();
        messageEvent = new androidx.lifecycle.MutableLiveData<>();
        this.repo = repo;
        this.likes = likes;
        this.watchlist = watchlist;
        this.history = history;
        this.toggleLike = toggleLike;
        this.toggleWatchlist = toggleWatchlist;
        this.progressRepo = progressRepo;
        this.recordProgress = recordProgress;
        // Each stream forwards its values through a helper that uses postValue, so emissions may
        // arrive on any thread. Errors are swallowed, and a stream that errors simply stops
        // updating its LiveData.
        disposables.add(likes.observeLikedIds().subscribe(ids -> onLikedIds(this, ids), error -> { }));
        disposables.add(watchlist.observeWatchlistIds().subscribe(ids -> onWatchlistIds(this, ids), error -> { }));
        disposables.add(progressRepo.observeProgress().subscribe(progress -> onPlaybackProgress(this, progress), error -> { }));
        disposables.add(history.observeHiddenIds().subscribe(ids -> onHiddenHistoryIds(this, ids), error -> { }));
        // visibleHistory is recomputed whenever the full history or the hidden ids change, and the
        // related row is recomputed whenever visibleHistory or the categories change.
        visibleHistory.addSource(historyVideos, value -> recomputeVisibleHistory());
        visibleHistory.addSource(hiddenHistoryIds, value -> recomputeVisibleHistory());
        becauseRow.addSource(visibleHistory, value -> updateBecauseRow());
        becauseRow.addSource(categories, value -> updateBecauseRow());

        AccountRepository.getInstance(app).getAccountData().observeForever(accountDataObserver);
    }

    /**
     * Called when dismissVideo's removal fails; it only posts a user message and leaves the
     * history lists unchanged.
     */
    public static void onHistoryRemoveFailed(HomeViewModel viewModel) {
        viewModel.messageEvent.postValue(new ConsumableContent<>(viewModel.getString2(R.string.history_remove_failed)));
    }

    /**
     * Error path of toggleLike. It always clears the busy flag first. When the error is
     * LikeInProgressException it returns at once, leaving the optimistic count in place and
     * posting no message.
     */
    public static void onLikeFailed(HomeViewModel viewModel, long videoId, int rollbackLikeCount,
            boolean previouslyLiked, Throwable failure) {
        viewModel.setLikeBusy(videoId, false);
        if (failure instanceof LikeInProgressException) {
            return;
        }
        // Restores the count that was captured before the optimistic change, both in StatsCache
        // and in every list that holds the video.
        StatsCache.getInstance().setLikes(rollbackLikeCount, videoId);
        viewModel.applyVideoUpdate(videoId, new CompositeListener(rollbackLikeCount, 3));
        // Prefers the failure's own message; otherwise it picks the remove or add text based on
        // whether the video was liked before the toggle.
        viewModel.messageEvent.postValue(new ConsumableContent<>(failure.getMessage() != null ? failure.getMessage()
                : viewModel.getString2(previouslyLiked ? R.string.home_like_remove_failed : R.string.home_like_add_failed)));
    }

    public static void onHiddenHistoryIds(HomeViewModel viewModel, Set<Long> ids) {
        viewModel.hiddenHistoryIds.postValue(ids);
    }

    /**
     * Clears the history row and records the error, but still counts down, so the load can finish
     * even though history failed.
     */
    public static void onHistoryLoadFailed(HomeViewModel viewModel, AtomicInteger remaining, Throwable failure) {
        viewModel.historyVideos.postValue(Collections.emptyList());
        viewModel.showError(failure.getMessage());
        viewModel.finishOneLoad(remaining);
    }

    /**
     * Success path of the history load in loadHome; it counts down the same shared counter as the
     * other three counted loads.
     */
    public static void onHistoryLoaded(HomeViewModel viewModel, AtomicInteger remaining, List<Video2> videos) {
        viewModel.historyVideos.postValue(videos);
        viewModel.finishOneLoad(remaining);
    }

    /**
     * Copies the list and replaces each element whose id matches with video.copy(), after applying
     * doUpdate to that result, so observers get a new list. Null entries are skipped.
     */
    public static void updateVideoById(androidx.lifecycle.MutableLiveData<List<Video2>> target, long videoId,
            VideoSelectListener doUpdate) {
        List<Video2> current = target.getValue();
        ArrayList<Video2> changed = null;
        if (current != null) {
            ArrayList<Video2> copy = new ArrayList<>(current);
            boolean found = false;
            for (int i = 0; i < copy.size(); i++) {
                Video2 video = copy.get(i);
                if (video != null && video.getId() == videoId) {
                    Video2 updatedVideo = video.copy();
                    doUpdate.onVideoSelected(updatedVideo);
                    copy.set(i, updatedVideo);
                    found = true;
                }
            }
            if (found) {
                changed = copy;
            }
        }
        // Emits only when at least one element matched. setValue is used, so callers must be on
        // the main thread, which applyVideoUpdate ensures.
        if (changed != null) {
            target.setValue(changed);
        }
    }

    /**
     * Runs on the main thread through finishOneLoad's post, because it uses setValue. It marks the
     * load as done and clears both spinners, whichever one was shown.
     */
    public static void onLoadFinished(HomeViewModel viewModel) {
        viewModel.requestInFlight = false;
        viewModel.hasLoaded = true;
        viewModel.loading.setValue(false);
        viewModel.refreshing.setValue(false);
        // Only the first error of the run is reported as an event, even when several loads failed.
        if (viewModel.pendingError != null) {
            viewModel.loadErrorEvent.setValue(new ConsumableContent<>(viewModel.pendingError));
        }
    }

    public static void onLikedIds(HomeViewModel viewModel, Set<Long> ids) {
        viewModel.likedIds.postValue(ids);
    }

    public static void onHistoryRemoved(HomeViewModel viewModel, Video2 video) {
        viewModel.historyRemovedEvent.postValue(new ConsumableContent<>(video));
    }

    public static void onWatchlistIds(HomeViewModel viewModel, Set<Long> ids) {
        viewModel.watchlistIds.postValue(ids);
    }

    public static void onPlaybackProgress(HomeViewModel viewModel, Map<Long, PlaybackProgress> progress) {
        viewModel.playbackProgress.postValue(progress);
    }

    /**
     * The message comes from the watchlist state captured when the toggle started, not from the
     * change value returned by the request.
     */
    public static void onWatchlistToggled(HomeViewModel viewModel, boolean removed) {
        viewModel.messageEvent.postValue(new ConsumableContent<>(viewModel.getString2(removed ? R.string.home_watchlist_removed
                : R.string.home_watchlist_added)));
        viewModel.addLoading.postValue(false);
    }

    /**
     * Receives the snapshot requested by loadIfNeeded and applies it with setValue, so it must run
     * on the main thread.
     */
    public static void onHomeLoaded(HomeViewModel viewModel, HomeSnapshot data) {
        viewModel.requestInFlight = false;
        // A null snapshot, or one whose featured, home and category lists are all empty, is
        // treated as a miss, and a full network load runs instead. requestInFlight is cleared
        // first so that loadHome is not blocked.
        if (data == null || (data.featured.isEmpty() && data.homeVideos.isEmpty() && data.categories.isEmpty())) {
            viewModel.loadHome(false);
            return;
        }
        viewModel.featuredVideos.setValue(data.featured);
        viewModel.categories.setValue(data.categories);
        viewModel.allVideos.setValue(data.homeVideos);
        viewModel.historyVideos.setValue(data.history);
        viewModel.trendingVideos.setValue(data.trending);
        viewModel.recentVideos.setValue(data.recent);
        // Resets the seed so the next updateBecauseRow fetches the related row again, even if the
        // first categorized history item is unchanged.
        viewModel.becauseSeedId = -1L;
        viewModel.error.setValue(data.error);
        viewModel.hasLoaded = true;
        viewModel.loading.setValue(false);
        viewModel.refreshing.setValue(false);
        // A non-null error marks a partial load: an empty error text is replaced by the generic
        // network message, and any other text is shown as it is.
        if (data.error != null) {
            viewModel.loadErrorEvent.setValue(new ConsumableContent<>(data.error.isEmpty()
                    ? viewModel.getString2(R.string.home_error_network) : data.error));
        }
    }

    /**
     * Error path of recordWatch in requestPlay; it reports the error without undoing the local
     * history change already made there.
     */
    public static void onHistoryError(HomeViewModel viewModel, Throwable failure) {
        viewModel.messageEvent.postValue(new ConsumableContent<>(failure.getMessage() != null ? failure.getMessage()
                : viewModel.getString2(R.string.home_history_error)));
    }

    /**
     * Error path of toggleWatchlist. An in-progress refusal only clears the busy flag, without
     * posting a message.
     */
    public static void onWatchlistToggleFailed(HomeViewModel viewModel, boolean remove, Throwable failure) {
        if (failure instanceof WatchlistToggleInProgressException) {
            viewModel.addLoading.postValue(false);
            return;
        }
        // A failed removal gets a fixed text. A failed add formats the failure's message, or a
        // default text when that message is null, into the add-failed string.
        String message = remove ? viewModel.getString2(R.string.home_watchlist_remove_failed)
                : viewModel.getApplication().getString(R.string.home_watchlist_add_failed,
                failure.getMessage() != null ? failure.getMessage()
                        : viewModel.getString2(R.string.home_watchlist_add_failed_default));
        viewModel.messageEvent.postValue(new ConsumableContent<>(message));
        viewModel.addLoading.postValue(false);
    }

    public static androidx.lifecycle.MutableLiveData<List<Video2>> featuredOf(HomeViewModel viewModel) {
        return viewModel.featuredVideos;
    }

    public static androidx.lifecycle.MutableLiveData<List<Category>> categoriesOf(HomeViewModel viewModel) {
        return viewModel.categories;
    }

    public static androidx.lifecycle.MutableLiveData<List<Video2>> allVideosOf(HomeViewModel viewModel) {
        return viewModel.allVideos;
    }

    public static long becauseSeedIdOf(HomeViewModel viewModel) {
        return viewModel.becauseSeedId;
    }

    /**
     * Setting the seed to -1 forces the next updateBecauseRow to reload the row, even for the same
     * seed video.
     */
    public static void resetBecauseSeedId(HomeViewModel viewModel) {
        viewModel.becauseSeedId = -1L;
    }

    public static androidx.lifecycle.MediatorLiveData<SeedVideos> becauseRowOf(HomeViewModel viewModel) {
        return viewModel.becauseRow;
    }

    public static androidx.lifecycle.MutableLiveData<Boolean> watchNowLoadingOf(HomeViewModel viewModel) {
        return viewModel.watchNowLoading;
    }

    public final androidx.lifecycle.MutableLiveData<List<Video2>> getFeaturedVideos() {
        return featuredVideos;
    }

    public final androidx.lifecycle.MutableLiveData<List<Category>> getCategories() {
        return categories;
    }

    public final androidx.lifecycle.MutableLiveData<List<Video2>> getAllVideos() {
        return allVideos;
    }

    public final androidx.lifecycle.LiveData<List<Video2>> getTopVideos() {
        return topVideos;
    }

    public final androidx.lifecycle.MutableLiveData<List<Video2>> getTrendingVideos() {
        return trendingVideos;
    }

    public final androidx.lifecycle.MutableLiveData<List<Video2>> getRecentVideos() {
        return recentVideos;
    }

    public final androidx.lifecycle.MediatorLiveData<List<Video2>> getHistory() {
        return visibleHistory;
    }

    public final androidx.lifecycle.MediatorLiveData<SeedVideos> getBecauseRow() {
        return becauseRow;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    /**
     * Holds the latest load error message, or null once loadHome starts or a clean snapshot has
     * been applied.
     */
    public final androidx.lifecycle.MutableLiveData<String> getLoadResult() {
        return error;
    }

    public final androidx.lifecycle.MutableLiveData<ConsumableContent<String>> getLoadErrorEvent() {
        return loadErrorEvent;
    }

    public final boolean getLoaded() {
        return hasLoaded;
    }

    /**
     * Loads only once per view model. requestInFlight is set before tryStart so that a second call
     * cannot start a parallel request.
     */
    public final void loadIfNeeded() {
        if (hasLoaded || requestInFlight) {
            return;
        }
        requestInFlight = true;
        // The spinner is shown only when tryStart returns false; either way the snapshot later
        // reaches onHomeLoaded.
        if (!HomeDataLoader.tryStart(snapshot -> onHomeLoaded(this, snapshot))) {
            loading.setValue(true);
        }
    }

    public final androidx.lifecycle.MutableLiveData<Set<Long>> getLikedIds() {
        return likedIds;
    }

    public final androidx.lifecycle.MutableLiveData<Set<Long>> getLikeBusyIds() {
        return likeBusyIds;
    }

    public final androidx.lifecycle.MutableLiveData<Set<Long>> getWatchlistIds() {
        return watchlistIds;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getAddLoading() {
        return addLoading;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getWatchNowLoading() {
        return watchNowLoading;
    }

    public final androidx.lifecycle.MutableLiveData<ConsumableContent<String>> getMessageEvent() {
        return messageEvent;
    }

    public final androidx.lifecycle.MutableLiveData<ConsumableContent<Video2>> getPlayInlineEvent() {
        return playInlineEvent;
    }

    public final androidx.lifecycle.MutableLiveData<Map<Long, PlaybackProgress>> getPlaybackProgress() {
        return playbackProgress;
    }

    /**
     * Likes or unlikes the video optimistically: the new count is shown at once, and the request
     * runs afterwards.
     */
    public final void toggleLike(Video2 video) {
        long id = video.getId();
        // Skips a video whose like request is still running, so the optimistic counts cannot stack
        // up.
        if (toggleLike.isInProgress(id)) {
            return;
        }
        boolean liked = likedIds.getValue() != null && likedIds.getValue().contains(id);
        final int rollbackLikeCount = video.getAdjustedLikeCount();
        final boolean previouslyLiked = liked;
        // A liked video with 5 likes goes to 4, and an unliked one goes to 6. A liked video with 0
        // likes would go to -1 and is clamped to 0.
        final int newLikeCount = rollbackLikeCount + (liked ? -1 : 1);
        final int finalLikeCount = Math.max(0, newLikeCount);
        setLikeBusy(id, true);
        StatsCache.getInstance().setLikes(finalLikeCount, id);
        // The optimistic count goes to StatsCache and to the featured, history and home lists
        // before the request starts; onLikeFailed undoes this on error.
        applyVideoUpdate(id, new CompositeListener(finalLikeCount, 3));
        // Souscription différée : une erreur levée à la création de la requête est livrée à onError.
        disposables.add(io.reactivex.rxjava3.core.Single.defer(() -> LikeToggle.setLiked(toggleLike, id, liked)).subscribe(
                counts -> { setLikeBusy(id, false); onProgressUpdate(id, counts); },
                failure -> onLikeFailed(this, id, rollbackLikeCount, previouslyLiked, failure)));
    }

    /**
     * Ignores taps while a previous play request is marked as loading, then plays the video inline
     * and records the view and the watch.
     */
    public final void requestPlay(Video2 video) {
        Boolean alreadyLoading = watchNowLoading.getValue();
        if (alreadyLoading != null && alreadyLoading) {
            return;
        }
        watchNowLoading.postValue(true);
        long videoId = video.getId();
        // Ajuste optimiste de historyVideos en mémoire pour que visibleHistory
        // (et donc updateBecauseRow) se déclenche immédiatement,
        // sans attendre le retour async du backend.
        List<Video2> currentHistory = historyVideos.getValue();
        List<Video2> updated = new ArrayList<>();
        if (currentHistory != null) updated.addAll(currentHistory);
        // Removes only the first entry with the same id before putting the video in front, so [A,
        // B, C] with B played becomes [B, A, C].
        for (int i = 0; i < updated.size(); i++) {
            if (updated.get(i).getId() == video.getId()) {
                updated.remove(i);
                break;
            }
        }
        updated.add(0, video);
        // Keeps at most 20 entries: a 20-item history plus a new video loses its last item.
        if (updated.size() > 20) updated = new ArrayList<>(updated.subList(0, 20));
        historyVideos.setValue(updated);

        // The view count and the backend history are recorded separately; neither result is waited
        // for before the inline play event is posted.
        repo.addView(videoId, new AddViewCallback(this, videoId));
        disposables.add(history.recordWatch(video).subscribe(() -> { }, failure -> onHistoryError(this, failure)));
        playInlineEvent.postValue(new ConsumableContent<>(video));
    }

    /**
     * Adds the video to the watchlist or removes it, depending on whether its id is in the current
     * watchlistIds set. Only one toggle at a time is allowed, through addLoading.
     */
    public final void toggleWatchlist(Video2 video) {
        Boolean alreadyLoading = addLoading.getValue();
        if (alreadyLoading != null && alreadyLoading) {
            return;
        }
        long videoId = video.getId();
        Set<Long> current = watchlistIds.getValue();
        boolean isWatchlisted = current != null && current.contains(videoId);
        // The direction is fixed here from the snapshot, and both the success and the failure
        // messages use it.
        final boolean remove = isWatchlisted;
        addLoading.setValue(true);
        // Souscription différée : une erreur levée à la création de la requête est livrée à onError.
        disposables.add(io.reactivex.rxjava3.core.Single.defer(() -> WatchlistToggle.beginToggle(toggleWatchlist, videoId)).subscribe(
                change -> onWatchlistToggled(this, remove),
                failure -> onWatchlistToggleFailed(this, remove, failure)));
    }

    /**
     * Removes the history entry, then either emits historyRemovedEvent or posts a failure message.
     */
    public final void dismissVideo(Video2 video) {
        disposables.add(history.removeEntry(video.getId()).subscribe(() -> onHistoryRemoved(this, video), failure -> onHistoryRemoveFailed(this)));
    }

    /**
     * Deletes the entry and ignores both success and failure, so the UI receives no feedback.
     */
    public final void deleteHistoryEntry(Video2 video) {
        disposables.add(history.deleteEntry(video.getId()).subscribe(() -> { }, failure -> { }));
    }

    public final androidx.lifecycle.MutableLiveData<ConsumableContent<Video2>> getHistoryRemovedEvent() {
        return historyRemovedEvent;
    }

    /**
     * Full network load. It does nothing while another load is running, resets the error state,
     * and shows the refresh or the loading spinner depending on isRefresh.
     */
    public final void loadHome(boolean isRefresh) {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        // Clears the previous run's error so that showError records the first error of this run.
        pendingError = null;
        if (isRefresh) {
            refreshing.setValue(true);
        } else {
            loading.setValue(true);
        }
        error.setValue(null);

        // Compteur des chargements en cours (historique compris).
        AtomicInteger remaining = new AtomicInteger(4);

        // The counter starts at 4, one for each of featured, categories, home videos and history;
        // each of them must call finishOneLoad exactly once.
        repo.loadFeatured(new FeaturedVideosCallback(this, remaining));
        repo.loadCategories(new HomeRowCallback(this, remaining));
        repo.loadHomeVideos(new VideoRowCallback(this, remaining));

        // Contenu populaire et recent
        repo.loadVideos(ROW_SIZE, null, "views", new SortedRowCallback(this, trendingVideos, "views"));
        // The trending and recent rows are not counted in remaining, so the loading flags can
        // clear before these two rows arrive.
        repo.loadVideos(ROW_SIZE, null, "recent", new SortedRowCallback(this, recentVideos, "recent"));

        // Réinitialise le seed de la row "Because" : la prochaine recomputation
        // recalculera depuis la category du plus récent élément de visibleHistory.
        becauseSeedId = -1L;

        // Historique depuis le backend.
        disposables.add(history.loadHistory().subscribe(videos -> onHistoryLoaded(this, remaining, videos),
                failure -> onHistoryLoadFailed(this, remaining, failure)));
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getRefreshingState() {
        return refreshing;
    }

    /**
     * decrementAndGet is atomic because callbacks may run on different threads. The call that
     * brings the count to zero posts onLoadFinished to the main thread.
     */
    public final void finishOneLoad(AtomicInteger remaining) {
        if (remaining.decrementAndGet() <= 0) {
            mainHandler.post(() -> onLoadFinished(this));
        }
    }

    /**
     * A null or blank message becomes the generic network text. pendingError keeps the first
     * message of the run, while error is updated with every message.
     */
    public final void showError(String message) {
        String safeMessage = (message == null || message.trim().isEmpty()) ? getApplication().getString(R.string.home_error_network) : message;
        if (pendingError == null) pendingError = safeMessage;
        this.error.postValue(safeMessage);
    }

    /**
     * Copies the current set, adds or removes the id, and posts the copy, so earlier values are
     * never changed in place.
     */
    public final synchronized void setLikeBusy(long videoId, boolean inProgress) {
        Set<Long> current = likeBusyIds.getValue() != null
                ? new HashSet<>(likeBusyIds.getValue())
                : new HashSet<>();
        if (inProgress) {
            current.add(videoId);
        } else {
            current.remove(videoId);
        }
        likeBusyIds.postValue(current);
    }

    public final String getString2(int resId) {
        return getApplication().getString(resId);
    }

    /**
     * Removes the forever observer and disposes of all Rx subscriptions; a subscription still
     * pending is cancelled, and its callbacks do not run.
     */
    @Override
    public final void onCleared() {
        AccountRepository.getInstance(getApplication()).getAccountData().removeObserver(accountDataObserver);
        disposables.dispose();
    }

    /**
     * Runs the update on the main thread, because updateVideoById uses setValue. When called from
     * another thread it re-posts itself through mainHandler.
     */
    public final void applyVideoUpdate(long videoId, VideoSelectListener doUpdate) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateVideoById(featuredVideos, videoId, doUpdate);
            updateVideoById(historyVideos, videoId, doUpdate);
            updateVideoById(allVideos, videoId, doUpdate);
        } else {
            mainHandler.post(() -> applyVideoUpdate(videoId, doUpdate));
        }
    }

    /**
     * Delegates saving to the SaveProgress use case; the playbackProgress map is updated only
     * through the progress repository stream.
     */
    public final void recordProgress(long videoId, long positionMs, long durationMs) {
        recordProgress.saveProgress(videoId, positionMs, durationMs);
    }

    /**
     * Returns the saved position only when shouldSaveProgress accepts the stored position and
     * duration; otherwise playback starts from 0.
     */
    public final long getResumePosition(long videoId) {
        Map<Long, PlaybackProgress> progressMap = playbackProgress.getValue();
        PlaybackProgress p = progressMap != null ? progressMap.get(videoId) : null;
        if (p != null && PlaybackProgress.shouldSaveProgress(p.getPositionMs(), p.getDurationMs())) {
            return p.getPositionMs();
        }
        return 0L;
    }

    /**
     * Applies the counts returned by the server: first the whole object to StatsCache, then the
     * like count and the view count, each only if it is present.
     */
    public final void onProgressUpdate(long videoId, VideoEngagement counts) {
        StatsCache.getInstance().applyCounts(videoId, counts);
        if (counts.hasLikeCount()) {
            int likeCount = counts.getLikeCount();
            StatsCache.getInstance().setLikes(likeCount, videoId);
            applyVideoUpdate(videoId, new CompositeListener(likeCount, 3));
        }
        if (counts.hasViewCount()) {
            long viewCount = counts.getViewCount();
            // The cache receives the view count clamped at 0, while the lists receive the raw
            // value through setViewCount.
            StatsCache.getInstance().setCounts(videoId, null, Math.max(0L, viewCount), null, true);
            applyVideoUpdate(videoId, video -> video.setViewCount(viewCount));
        }
    }

    /** Recalcule la row "Car vous avez vu..." à partir du premier élément de l'historique visible ayant une catégorie. */
    public final void updateBecauseRow() {
        // The first non-null visible item whose category is not blank after trimming becomes the
        // seed; items without a category are skipped.
        List<Video2> visible = visibleHistory.getValue();
        Video2 seed = null;
        if (visible != null) {
            for (Video2 video : visible) {
                if (video != null && video.getCategory() != null && !video.getCategory().trim().isEmpty()) {
                    seed = video;
                    break;
                }
            }
        }
        // No usable seed: the row is cleared, and the seed is reset so that a later seed will
        // trigger a new fetch.
        if (seed == null) {
            becauseSeedId = -1L;
            becauseRow.setValue(null);
            return;
        }
        // The same seed as before means the row is already loaded or loading, so no new request is
        // made.
        if (seed.getId() == becauseSeedId) {
            return;
        }
        // Uses the seed's category id when it has one. Otherwise it looks for a category whose
        // trimmed name matches the seed's category, ignoring case under the French locale.
        Long categoryId = null;
        if (seed.getCategoryId() != null) {
            categoryId = seed.getCategoryId();
        } else {
            String categoryName = seed.getCategory();
            List<Category> allCategories = categories.getValue();
            if (categoryName != null && allCategories != null) {
                String wanted = categoryName.trim().toLowerCase(Locale.FRENCH);
                for (Category category : allCategories) {
                    if (category != null && category.getName() != null
                            && category.getName().trim().toLowerCase(Locale.FRENCH).equals(wanted)) {
                        categoryId = category.getId();
                        break;
                    }
                }
            }
        }
        // With no matching category the method returns without setting the seed, so a later call,
        // for example after categories arrive, tries again.
        if (categoryId == null) {
            return;
        }
        // The seed is recorded before the request returns, so repeated recomputations for the same
        // seed do not send duplicate requests.
        becauseSeedId = seed.getId();
        HashSet<Long> excludedIds = new HashSet<>();
        for (Video2 video : visible) {
            if (video != null) {
                excludedIds.add(video.getId());
            }
        }
        // The limit is the number of excluded ids plus ROW_SIZE: with 7 history videos it asks for
        // 17. The seed and the excluded set are handed to the callback.
        repo.loadVideos(excludedIds.size() + ROW_SIZE, categoryId, "views",
                new RelatedVideosCallback(this, seed, excludedIds));
    }

    /**
     * Builds the list for visibleHistory from the full history and the hidden ids.
     */
    public final void recomputeVisibleHistory() {
        List<Video2> allHistory = historyVideos.getValue();
        Set<Long> hidden = hiddenHistoryIds.getValue();
        // Filters only when both values are set and some ids are hidden; null entries are dropped
        // here.
        if (allHistory != null && hidden != null && !hidden.isEmpty()) {
            ArrayList<Video2> visible = new ArrayList<>();
            for (Video2 video : allHistory) {
                if (video != null && !hidden.contains(video.getId())) {
                    visible.add(video);
                }
            }
            visibleHistory.setValue(visible);
            return;
        }
        // Otherwise the history list itself is passed through without copying, including a null
        // history list.
        visibleHistory.setValue(allHistory);
    }
}
