package com.pelrolia.quarante2tv.ui.category;

import android.app.Application;

import androidx.lifecycle.a_2;
import androidx.lifecycle.f0_2;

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
public class CategoryViewModel extends a_2 {

    /**
     * Items asked for on each page.
     */
    public static final int PAGE_SIZE = 10;

    private final VideoRepository repo;

    private final SubscriptionRepository subscriptions;
    private long categoryId;

    /**
     * Every video loaded so far across pages; the videos LiveData gets copies of it.
     */
    private final List<Video2> episodes = new ArrayList<>();
    /**
     * Last page loaded; 0 means none yet.
     */
    private int page = 0;
    private boolean started = false;

    private final f0_2<List<Video2>> videos = new f0_2<>(Collections.emptyList());
    private final f0_2<Show> details = new f0_2<>();

    private final f0_2<Boolean> loading = new f0_2<>(false);
    private final f0_2<Boolean> loadingMore = new f0_2<>(false);
    private final f0_2<Boolean> hasMore = new f0_2<>(false);
    private final f0_2<String> error = new f0_2<>(null);
    private final f0_2<String> loadMoreError = new f0_2<>(null);

    private final f0_2<Boolean> subscribed = new f0_2<>(false);
    private final f0_2<Boolean> subscribing = new f0_2<>(false);

    public CategoryViewModel(Application application) {
        super(application);
        repo = new VideoRepository(ApiClient.getApiService(application));
        subscriptions = SubscriptionRepository.getInstance(application);
    }

    // ---------- Accès des callbacks ----------

    public static f0_2<Show> getDetails(CategoryViewModel viewModel) { return viewModel.details; }

    public static f0_2<Boolean> getSubscribed(CategoryViewModel viewModel) { return viewModel.subscribed; }

    public static f0_2<Boolean> getSubscribing(CategoryViewModel viewModel) { return viewModel.subscribing; }

    public static List<Video2> getEpisodes(CategoryViewModel viewModel) { return viewModel.episodes; }

    public static void setPage(CategoryViewModel viewModel, int page) { viewModel.page = page; }

    public static f0_2<Boolean> getHasMore(CategoryViewModel viewModel) { return viewModel.hasMore; }

    public static f0_2<List<Video2>> getVideos(CategoryViewModel viewModel) { return viewModel.videos; }

    public static f0_2<Boolean> getLoading(CategoryViewModel viewModel) { return viewModel.loading; }

    public static f0_2<Boolean> getLoadingMore(CategoryViewModel viewModel) { return viewModel.loadingMore; }

    public static f0_2<String> getError(CategoryViewModel viewModel) { return viewModel.error; }

    public static f0_2<String> getLoadMoreError(CategoryViewModel viewModel) { return viewModel.loadMoreError; }

    public f0_2<List<Video2>> getVideos() { return videos; }

    public f0_2<Show> getDetails() { return details; }

    public f0_2<Boolean> getLoading() { return loading; }

    public f0_2<Boolean> getLoadingMore() { return loadingMore; }

    public f0_2<Boolean> getHasMore() { return hasMore; }

    public f0_2<String> getError() { return error; }

    public f0_2<String> getLoadMoreError() { return loadMoreError; }

    public f0_2<Boolean> getSubscribed() { return subscribed; }

    public f0_2<Boolean> getSubscribing() { return subscribing; }

    // ---------- Chargement ----------

    /** Charge le salon (idempotent pour la même catégorie). */
    public void loadCategory(long categoryId) {
        // The same id again is ignored, so loading it twice, for example after a config change,
        // does not reload.
        if (started && this.categoryId == categoryId) return;
        this.categoryId = categoryId;
        started = true;
        reload();
    }

    /** Relance tout depuis la page 1. */
    public void reload() {
        // An id of 0 or less only sets the error and loads nothing.
        if (categoryId <= 0) {
            error.j("Catégorie invalide");
            return;
        }
        // Resets paging before the requests, so callbacks arrive on an empty list.
        page = 0;
        episodes.clear();
        videos.j(Collections.emptyList());
        hasMore.j(false);
        error.j(null);
        loading.j(true);

        repo.loadCategoryDetails(categoryId, new DetailsLoadCallback(this));
        // Pages start at 1; the first load sets first to true so errors go to the main error.
        repo.loadVideosPageSized(PAGE_SIZE, 1, categoryId, "recent", new VideosPageCallback(this, 1, true));
    }

    /** Chargement de la page suivante. */
    public void loadMore() {
        // Stops while any load is running or when there are no more pages.
        if (Boolean.TRUE.equals(loadingMore.d())
                || Boolean.TRUE.equals(loading.d())
                || !Boolean.TRUE.equals(hasMore.d())) return;
        loadMoreError.j(null);
        loadingMore.j(true);
        int pageToLoad = page + 1;
        repo.loadVideosPageSized(PAGE_SIZE, pageToLoad, categoryId, "recent", new VideosPageCallback(this, pageToLoad, false));
    }

    /** Revalide l'abonnement depuis le détail du salon. */
    public void refreshDetails() {
        repo.loadCategoryDetails(categoryId, new DetailsRefreshCallback(this));
    }

    // ---------- Abonnement ----------

    public void subscribe(FragmentSubscriptionResult result) {
        if (Boolean.TRUE.equals(subscribing.d())) return;

        // The new state is the opposite of the current one, with null counted as not subscribed.
        boolean subscribe = !Boolean.TRUE.equals(subscribed.d());
        subscribing.j(true);

        subscriptions.updateCategorySubscription(categoryId, subscribe,
                new SubscribeCallback(this, subscribe, result));
    }
}
