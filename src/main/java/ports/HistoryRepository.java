/*
 * Viewing history contract used by screens. Views are recorded from two screens, entries can be
 * hidden on the device or also deleted on the server, and the whole history can be cleared. Hidden
 * ids come from a separate stream so lists can filter them out.
 */
package ports;

import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.model.Video2;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import java.util.Set;

/** The viewing history. */
public interface HistoryRepository {

    /** A view reported from the details screen: sent to the server. */
    Completable addToHistory(Video video);

    /** A video played from the home screen: kept on the device and sent to the server. */
    Completable recordWatch(Video2 video);

    /** Hides the entry on the device. */
    Completable removeEntry(long videoId);

    /** Hides the entry and deletes it on the server. */
    Completable deleteEntry(long videoId);

    /** The videos watched, newest first. */
    Single<List<Video2>> loadHistory();

    Flowable<Set<Long>> observeHiddenIds();

    /** Clears the history on the device and on the server. */
    Completable clearList();
}
