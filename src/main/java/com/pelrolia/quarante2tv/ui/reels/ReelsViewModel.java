/*
 * Keeps the paged reel feed for the reels screen. items is edited in place, and publishReels
 * copies it into the reels LiveData after every change. loadNextPage fetches pages and is guarded
 * by the loading and hasMore flags; each request carries the generation value, which
 * reloadFromStart increments. toggleLike applies likes at once and hands the pre-toggle item to
 * ReelLikeCallback, which confirms or reverts the change. Guests' votes are also stored in a
 * LocalLikeStore, and the static accessors let the callback classes reach private state.
 */
package com.pelrolia.quarante2tv.ui.reels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.local.LocalLikeStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReelsViewModel extends AndroidViewModel {
    /**
     * Number of reels asked for by each loadNextPage request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page size used by refreshLoadedPages when it fetches the already loaded items again.
     */
    private static final int REFRESH_PAGE_SIZE = 30;
    /**
     * When positive, it is sent to getReels as the since argument; otherwise null is sent.
     */
    private long firstId;
    /**
     * Incremented by reloadFromStart; loadNextPage passes the value current at call time to its
     * callback.
     */
    private int generation;
    /**
     * True while a page request is pending; callbacks reset it through clearLoading.
     */
    private boolean loading;
    private final MutableLiveData<ConsumableContent<String>> messages = new MutableLiveData<>();
    /**
     * Ids already reported by markViewed; each reel is reported at most once per ViewModel.
     */
    private final Set<Long> viewed = new HashSet<>();
    /**
     * Reel ids with a like request pending; toggleLike ignores these until the callback removes
     * them.
     */
    private final Set<Long> likeInFlight = new HashSet<>();
    /**
     * 1-based number of the next page to request, moved forward through advancePage.
     */
    private int nextPage = 1;
    private int position;
    private boolean hasMore = true;
    private final MutableLiveData<List<Video>> reels = new MutableLiveData<>(new ArrayList());
    private final List<Video> items = new ArrayList<>();
    private final MutableLiveData<ReelsLoadState> status = new MutableLiveData<>(ReelsLoadState.LOADING);
    private final ApiService api;
    private final LocalLikeStore guestLikes;

    public ReelsViewModel(Application application) {
        super(application);
        api = ApiClient.getApiService(application);
        guestLikes = new LocalLikeStore(application);
    }

    /** For guests, marks the reel as liked when the vote is stored locally. */
    public static Video applyGuestLike(ReelsViewModel model, Video video) {
        // Signed-in users keep the server's like flag. For guests, a locally stored like sets
        // liked to true and leaves the count as it is.
        if (!AccountRepository.getInstance(model.getApplication()).isSignedIn() && model.guestLikes.isLiked(video.getId())) {
            return video.withLikeState(video.getLikeCount(), true);
        }
        return video;
    }

    public static Set<Long> getLikeInFlight(ReelsViewModel model) {
        return model.likeInFlight;
    }

    /** Restores a reel's like state and count and posts the given message. */
    public static void revertLike(ReelsViewModel model, Video reel, Video previous, String message) {
        // Only guests keep a local vote, so only their stored flag is set back to the snapshot's
        // value.
        if (!AccountRepository.getInstance(model.getApplication()).isSignedIn()) {
            model.guestLikes.setLiked(reel.getId(), previous.isLiked());
        }
        // A reload may have removed the reel; in that case only the message is posted.
        int index = model.indexOfReel(reel.getId());
        if (index >= 0) {
            List<Video> items = model.items;
            Video current = items.get(index);
            boolean liked = previous.isLiked();
            // Builds on the current item rather than the snapshot, so other fields changed since
            // the toggle, such as the comment count, are kept. Only the like count and flag are
            // restored.
            items.set(index, current.withLikeState(previous.getLikeCount(), liked));
            model.publishReels();
        }
        model.messages.setValue(new ConsumableContent<>(message));
    }

    public static List<Video> itemsOf(ReelsViewModel model) {
        return model.items;
    }

    public static int generationOf(ReelsViewModel model) {
        return model.generation;
    }

    public static void clearLoading(ReelsViewModel model) {
        model.loading = false;
    }

    /** Shows the error state when nothing is loaded yet, otherwise posts a network error message. */
    public static void onLoadFailed(ReelsViewModel model) {
        if (model.items.isEmpty()) {
            model.status.setValue(ReelsLoadState.ERROR);
            return;
        }
        model.messages.setValue(new ConsumableContent<>(model.getApplication().getString(R.string.comments_error_network)));
    }

    public static void setHasMore(ReelsViewModel model, boolean hasMore) {
        model.hasMore = hasMore;
    }

    public static void advancePage(ReelsViewModel model) {
        model.nextPage++;
    }

    public static MutableLiveData<ReelsLoadState> statusOf(ReelsViewModel model) {
        return model.status;
    }

    public final void setPosition(int i) {
        position = i;
    }

    public final int getPosition() {
        return position;
    }

    public final MutableLiveData<ConsumableContent<String>> getMessages() {
        return messages;
    }

    public final MutableLiveData<ReelsLoadState> getStatus() {
        return status;
    }

    public final MutableLiveData<List<Video>> getReels() {
        return reels;
    }

    public final void loadInitialIfEmpty() {
        // Acts only before anything has been requested or loaded, so calling it again on a filled
        // feed does nothing.
        if (nextPage == 1 && !loading && items.isEmpty()) {
            loadNextPage();
        }
    }

    public final void reloadFromStart() {
        // A reload asked for while a page is loading is dropped, not queued.
        if (loading) {
            return;
        }
        // Requests already sent keep the old generation value, which no longer matches the new
        // one.
        generation++;
        items.clear();
        nextPage = 1;
        hasMore = true;
        position = 0;
        // Publishes the empty list at once so the screen clears before the first page arrives.
        publishReels();
        loadNextPage();
    }

    public final void refreshLoadedPages() {
        if (items.isEmpty()) {
            reloadFromStart();
            return;
        }
        // Adding one full page before the integer division rounds up and adds a page. For example,
        // 10 items give (10+30)/30 = 1 page, and 30 items give 60/30 = 2 pages.
        int pages = (items.size() + REFRESH_PAGE_SIZE) / REFRESH_PAGE_SIZE;
        for (int page = 1; page <= pages; page++) {
            ApiService service = api;
            Long since = firstId > 0L ? firstId : null;
            // Each page is enqueued at once with its own ReelsLikesCallback, so replies can arrive
            // in any order.
            service.getReels(REFRESH_PAGE_SIZE, page, since).enqueue(new ReelsLikesCallback(this));
        }
    }

    public final void markViewed(long id) {
        // Set.add returns false for an id already present, so repeats return before any request is
        // sent.
        if (!viewed.add(id)) {
            return;
        }
        api.addReelView(id).enqueue(new ReelViewCallback(this));
    }

    public final void toggleLike(Video video) {
        int index = indexOfReel(video.getId());
        // Unknown reels and reels with a pending request are ignored, which keeps at most one like
        // request per reel.
        if (index >= 0 && !likeInFlight.contains(video.getId())) {
            Video current = items.get(index);
            // XOR with true flips the flag. For example, count 5 unliked becomes 6 liked, and 6
            // liked becomes 5 unliked.
            boolean nowLiked = true ^ current.isLiked();
            Video optimistic = current.withLikeState(current.getLikeCount() + (nowLiked ? 1 : -1), nowLiked);
            items.set(index, optimistic);
            // Guests keep their vote locally.
            if (!AccountRepository.getInstance(getApplication()).isSignedIn()) {
                guestLikes.setLiked(video.getId(), nowLiked);
            }
            likeInFlight.add(video.getId());
            publishReels();
            // Sends 1 to like and 0 to unlike; current, the item before the toggle, is passed
            // along as the revert snapshot.
            api.likeReel(video.getId(), nowLiked ? 1 : 0).enqueue(new ReelLikeCallback(this, video, current));
        }
    }

    /**
     * Linear scan by id; returns -1 when the id is absent, which callers treat as "skip".
     */
    public final int indexOfReel(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public final void loadNextPage() {
        // Allows one request at a time: a call while loading, or after the last page, does
        // nothing.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        int callGeneration = generation;
        // LOADING is set only while the list is empty, so appending pages never replaces the
        // visible feed with the loader.
        if (items.isEmpty()) {
            status.setValue(ReelsLoadState.LOADING);
        }
        api.getReels(PAGE_SIZE, nextPage, firstId > 0L ? firstId : null).enqueue(new ReelsLoadCallback(this, callGeneration));
    }

    /**
     * Copies the server's like count and flag onto the listed item; does nothing if the reel is no
     * longer in the list.
     */
    public final void applyReelUpdate(long id, ApiResponse updated) {
        int index = indexOfReel(id);
        if (index < 0) {
            return;
        }
        Video current = items.get(index);
        ApiResponse response = (ApiResponse) updated;
        items.set(index, current.withLikeState(((Video.VideoLikeState) response.getData()).getLikeCount(), ((Video.VideoLikeState) response.getData()).isLiked()));
        publishReels();
    }

    /** Applies a fresh comment count to the visible reel. */
    public final void updateReelCount(long id, long count) {
        int index = indexOfReel(id);
        if (index < 0) {
            return;
        }
        items.set(index, items.get(index).withCommentCount(count));
        publishReels();
    }

    public final void publishReels() {
        // Publishes a copy so later in-place edits to items do not change the list observers hold,
        // and LiveData receives a new object each time.
        reels.setValue(new ArrayList<>(items));
    }
}
