/*
 * Viewing history read from the server for a signed-in user and from the device otherwise, while
 * hidden entries are always kept on the device. Views go to the server only when someone is signed
 * in, and server sends never fail the caller. Device writes run before server calls, so a failed
 * device write skips the server step. Loading from the server fetches each listed video in turn
 * and keeps the order of the list.
 */
package repositories;

import com.pelrolia.quarante2tv.core.di.HistoryRemoteSource;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.auth.WatchHistoryEntry;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.model.Video2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import ports.HistoryRepository;

/** The viewing history: the server's for a signed-in user, the device's for a guest. Entries
 *  hidden by the user stay hidden on the device. */
public final class RemoteHistoryRepository implements HistoryRepository {
    /** As many entries as the device keeps. */
    static final int MAX_ENTRIES = 20;

    private final HistoryStore store;
    private final HistoryRemoteSource remote;

    public RemoteHistoryRepository(HistoryStore store, HistoryRemoteSource remote) {
        this.store = store;
        this.remote = remote;
    }

    /** Sends the view to the server when someone is signed in; a failure is dropped. */
    private Completable sendToServer(long videoId) {
        // The login check runs at subscription, not when the Completable is built, so a stored
        // Completable sees the current session. onErrorComplete turns any server error into
        // completion.
        return Completable.defer(() -> SessionStore.isLoggedIn()
                ? Completable.create(emitter -> HistoryRemoteSource.addToHistory(remote, videoId, System.currentTimeMillis(), emitter))
                : Completable.complete()).onErrorComplete();
    }

    @Override
    public Completable addToHistory(Video video) {
        return sendToServer(video.getId());
    }

    @Override
    public Completable recordWatch(Video2 video) {
        // The device is written first; the server call starts only after the entry is stored.
        return store.recordHistory(video).andThen(sendToServer(video.getId()));
    }

    @Override
    public Completable removeEntry(long videoId) {
        return store.setHistoryHidden(videoId, true);
    }

    @Override
    public Completable deleteEntry(long videoId) {
        // The server removal runs only after the entry is hidden; an exception it throws becomes
        // this Completable's error.
        return store.setHistoryHidden(videoId, true).andThen(Completable.fromAction(() -> remote.removeFromHistory(videoId)));
    }

    @Override
    public Single<List<Video2>> loadHistory() {
        // A user id of 0 or less means a guest. A stored id without a live session also falls back
        // to the device.
        return store.observeAccountChanges().flatMap(userId -> userId > 0 && SessionStore.isLoggedIn()
                ? loadServerHistory(userId) : loadDeviceHistory());
    }

    private Single<List<Video2>> loadDeviceHistory() {
        return store.observeHistory().map(entries -> {
            List<Video2> videos = new ArrayList<>();
            for (com.pelrolia.quarante2tv.model.WatchHistoryEntry entry : entries) {
                // Null entries and entries without a video are skipped, so the list may be shorter
                // than the stored history.
                if (entry != null && entry.getVideo() != null) videos.add(entry.getVideo());
            }
            return videos;
        });
    }

    /** The server lists ids, newest first; each video is then fetched (one that fails is left out). */
    private Single<List<Video2>> loadServerHistory(long userId) {
        Single<List<WatchHistoryEntry>> entries = Single.create(emitter -> HistoryRemoteSource.fetchHistory(remote, userId, emitter));
        return entries.flatMap(list -> {
            List<WatchHistoryEntry> sorted = new ArrayList<>(list);
            // Entries are sorted by viewedAt, newest first, and then capped: 25 entries keep the
            // 20 newest.
            sorted.sort((a, b) -> Long.compare(b.viewedAt, a.viewedAt));
            if (sorted.size() > MAX_ENTRIES) sorted = sorted.subList(0, MAX_ENTRIES);
            return Observable.fromIterable(sorted)
                    .concatMapMaybe(entry -> HistoryRemoteSource.fetchVideo(remote, entry.id).onErrorComplete())
                    .toList()
                    .map(videos -> (List<Video2>) videos);
        });
    }

    @Override
    public Flowable<Set<Long>> observeHiddenIds() {
        return store.observeHiddenIds();
    }

    @Override
    public Completable clearList() {
        // defer checks the session again at subscription. The device is cleared first, so a server
        // error still reaches the caller after the device list is already empty.
        Completable server = Completable.defer(() -> SessionStore.isLoggedIn() ? remote.clearHistory() : Completable.complete());
        return store.clearHistory().andThen(server);
    }
}
