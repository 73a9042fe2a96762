/*
 * Device-side viewing history that records, hides and clears entries. It also reports the
 * signed-in user id so callers can choose between device and server data. observeHistory gives one
 * snapshot, and loadHistory gives a stream.
 */
package repositories;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.WatchHistoryEntry;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import java.util.Set;

/** The viewing history kept on the device. */
public interface HistoryStore {

    Completable recordHistory(Video2 video);

    Completable clearHistory();

    /** The entries, newest first, once. */
    Single<List<WatchHistoryEntry>> observeHistory();

    Flowable<List<WatchHistoryEntry>> loadHistory();

    /**
     * The flag sets or unsets the hidden mark of one entry; hidden ids are read back through
     * observeHiddenIds.
     */
    Completable setHistoryHidden(long videoId, boolean hidden);

    Flowable<Set<Long>> observeHiddenIds();

    /** The signed-in user's id (0: guest). */
    Single<Long> observeAccountChanges();
}
