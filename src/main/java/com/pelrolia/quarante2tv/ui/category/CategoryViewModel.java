/*
 * Holds the category screen's state. It loads Show details and pages of recent videos from
 * VideoRepository, keeps the episodes gathered so far and exposes everything as LiveData. It
 * switches the subscription through SubscriptionRepository. loadCategory starts work once per id,
 * reload resets to page 1 and sends the details and first-page requests side by side, and loadMore
 * asks for the next page only when no load is running and more remain. The separate callback
 * classes write results back through the static accessors, which take the view model as an
 * argument.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.model.Show;
import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * État de la fiche salon.
 */
public class CategoryViewModel extends AndroidViewModel {

    /**
     * Number of videos requested per page.
     */
    public static final int PAGE_SIZE = 10;

    private final VideoRepository repo;

    private final SubscriptionRepository subscriptions;
    /**
     * Zero until loadCategory is called; reload refuses any id of zero or less.
     */
    private long categoryId;

    /**
     * The mutable list of episodes gathered so far. VideosPageCallback adds to it without
     * duplicates, and only copies of it are posted to videos.
     */
    private final List<Video2> episodes = new ArrayList<>();
    /**
     * Number of the last page that loaded successfully; 0 means none has loaded yet.
     */
    private int page = 0;
    /**
     * Set by the first loadCategory call, so that a later call with the same id is ignored.
     */
    private boolean started = false;

    private final MutableLiveData<List<Video2>> videos = new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<Show> details = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadingMore = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>(false);
    private final MutableLiveData<String> error = new MutableLiveData<>(null);
    private final MutableLiveData<String> loadMoreError = new MutableLiveData<>(null);

    private final MutableLiveData<Boolean> subscribed = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> subscribing = new MutableLiveData<>(false);

    public CategoryViewModel(Application application) {
        super(application);
        repo = new VideoRepository(ApiClient.getApiService(application));
        subscriptions = SubscriptionRepository.getInstance(application);
    }

    // ---------- Accès des callbacks ----------

    public static MutableLiveData<Show> getDetails(CategoryViewModel viewModel) { return viewModel.details; }

    public static MutableLiveData<Boolean> getSubscribed(CategoryViewModel viewModel) { return viewModel.subscribed; }

    public static MutableLiveData<Boolean> getSubscribing(CategoryViewModel viewModel) { return viewModel.subscribing; }

    public static List<Video2> getEpisodes(CategoryViewModel viewModel) { return viewModel.episodes; }

    public static void setPage(CategoryViewModel viewModel, int page) { viewModel.page = page; }

    public static MutableLiveData<Boolean> getHasMore(CategoryViewModel viewModel) { return viewModel.hasMore; }

    public static MutableLiveData<List<Video2>> getVideos(CategoryViewModel viewModel) { return viewModel.videos; }

    public static MutableLiveData<Boolean> getLoading(CategoryViewModel viewModel) { return viewModel.loading; }

    public static MutableLiveData<Boolean> getLoadingMore(CategoryViewModel viewModel) { return viewModel.loadingMore; }

    public static MutableLiveData<String> getError(CategoryViewModel viewModel) { return viewModel.error; }

    public static MutableLiveData<String> getLoadMoreError(CategoryViewModel viewModel) { return viewModel.loadMoreError; }

    public MutableLiveData<List<Video2>> getVideos() { return videos; }

    public MutableLiveData<Show> getDetails() { return details; }

    public MutableLiveData<Boolean> getLoading() { return loading; }

    public MutableLiveData<Boolean> getLoadingMore() { return loadingMore; }

    public MutableLiveData<Boolean> getHasMore() { return hasMore; }

    public MutableLiveData<String> getError() { return error; }

    public MutableLiveData<String> getLoadMoreError() { return loadMoreError; }

    public MutableLiveData<Boolean> getSubscribed() { return subscribed; }

    public MutableLiveData<Boolean> getSubscribing() { return subscribing; }

    // ---------- Chargement ----------

    /** Charge le salon (idempotent pour la même catégorie). */
    public void loadCategory(long categoryId) {
        // For example, loadCategory(42) called twice reloads once, while a following
        // loadCategory(43) reloads again.
        if (started && this.categoryId == categoryId) return;
        this.categoryId = categoryId;
        started = true;
        reload();
    }

    /** Relance tout depuis la page 1. */
    public void reload() {
        // An invalid id only sets the error message; lists and flags keep their current values.
        if (categoryId <= 0) {
            error.setValue("Catégorie invalide");
            return;
        }
        page = 0;
        // The list is cleared before the requests go out, so the first page's duplicate check
        // starts from an empty list.
        episodes.clear();
        videos.setValue(Collections.emptyList());
        hasMore.setValue(false);
        error.setValue(null);
        loading.setValue(true);

        // The details request never touches loading; only the page callback clears it.
        repo.loadCategoryDetails(categoryId, new DetailsLoadCallback(this));
        repo.loadVideosPageSized(PAGE_SIZE, 1, categoryId, "recent", new VideosPageCallback(this, 1, true));
    }

    /** Chargement de la page suivante. */
    public void loadMore() {
        // Ignored while either load is running or while hasMore is not true. Since reload resets
        // hasMore to false, nothing loads until the first page reports more.
        if (Boolean.TRUE.equals(loadingMore.getValue())
                || Boolean.TRUE.equals(loading.getValue())
                || !Boolean.TRUE.equals(hasMore.getValue())) return;
        loadMoreError.setValue(null);
        loadingMore.setValue(true);
        // page advances only when a request succeeds. After page 2 this asks for page 3, and after
        // a failure it asks for the same page again.
        int pageToLoad = page + 1;
        repo.loadVideosPageSized(PAGE_SIZE, pageToLoad, categoryId, "recent", new VideosPageCallback(this, pageToLoad, false));
    }

    /** Revalide l'abonnement depuis le détail du salon. */
    public void refreshDetails() {
        // Updates only subscribed; the details LiveData keeps its earlier Show.
        repo.loadCategoryDetails(categoryId, new DetailsRefreshCallback(this));
    }

    // ---------- Abonnement ----------

    public void subscribe(FragmentSubscriptionResult result) {
        // A second tap while a change is still running is ignored.
        if (Boolean.TRUE.equals(subscribing.getValue())) return;

        // Asks for the opposite of the current state; a null state counts as not subscribed, so it
        // subscribes.
        boolean subscribe = !Boolean.TRUE.equals(subscribed.getValue());
        // SubscribeCallback sets this back to false on both success and error.
        subscribing.setValue(true);

        subscriptions.updateCategorySubscription(categoryId, subscribe,
                new SubscribeCallback(this, subscribe, result));
    }
}
