/*
 * Playback positions stored on the device first and then sent to the server. The server's
 * positions are merged back only when syncProgress() is called, and only where they are newer.
 * Resume positions are read from the device's current snapshot.
 */
package repositories;

import com.pelrolia.quarante2tv.model.PlaybackProgress;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import repository.ProgressRepository;

/** Playback positions: saved on the device and sent to the server; the server's newer
 *  positions are merged in by {@link #syncProgress()}. */
public final class RemotePlaybackProgressRepository implements ProgressRepository {
    private final PlaybackStore store;
    private final ProgressRemote remote;

    public RemotePlaybackProgressRepository(PlaybackStore store, ProgressRemote remote) {
        this.store = store;
        this.remote = remote;
    }

    /** Tells the server the position (the remote source sends nothing for a guest). */
    public static void syncProgress(RemotePlaybackProgressRepository repository, long videoId, long positionMs, long durationMs, long updatedAt) {
        // A static helper that calls the remote synchronously with raw values; it is separate from
        // the instance merge method of the same name.
        repository.remote.saveProgress(videoId, positionMs, durationMs, updatedAt);
    }

    @Override
    public Completable saveProgress(long videoId, PlaybackProgress progress) {
        // The remote call runs inside fromAction only after the device write completes; a remote
        // exception becomes this Completable's error.
        return store.saveProgress(videoId, progress).andThen(Completable.fromAction(() -> syncProgress(this, videoId,
                progress.getPositionMs(), progress.getDurationMs(), progress.getUpdatedAt())));
    }

    /** The device forgets the position; the server gets the end of the video. */
    @Override
    public Completable markCompleted(long videoId, long durationMs) {
        // The position sent equals the duration, so a 3,600,000 ms video is reported at 3,600,000
        // ms, stamped with the current time.
        return store.removeProgress(videoId).andThen(Completable.fromAction(() -> syncProgress(this, videoId,
                durationMs, durationMs, System.currentTimeMillis())));
    }

    @Override
    public Flowable<Map<Long, PlaybackProgress>> observeProgress() {
        return store.loadProgress();
    }

    /** Takes each server position that is newer than the device's. */
    @Override
    public Completable syncProgress() {
        // An empty server answer, as for a guest, completes with no writes. Otherwise, only the
        // first device snapshot is compared.
        return remote.fetchProgress().flatMapCompletable(server -> store.loadProgress().firstOrError().flatMapCompletable(local -> {
            List<Completable> writes = new ArrayList<>();
            for (Map.Entry<Long, PlaybackProgress> e : server.entrySet()) {
                PlaybackProgress mine = local.get(e.getKey());
                // Only a strictly newer server position wins: with device updatedAt 100 and server
                // 200, the server's is copied, and equal times keep the device's. Null server
                // values are skipped.
                if (e.getValue() != null && (mine == null || mine.getUpdatedAt() < e.getValue().getUpdatedAt())) {
                    writes.add(store.saveProgress(e.getKey(), e.getValue()));
                }
            }
            // The writes run one after another; an empty list completes at once.
            return Completable.concat(writes);
        }));
    }

    /** Only a position worth resuming is given; otherwise 0. */
    @Override
    public Single<Long> resumePosition(long videoId) {
        return store.loadProgress().firstOrError().map(progress -> {
            PlaybackProgress p = progress.get(videoId);
            // The position is returned only when shouldSaveProgress accepts it together with the
            // duration. Any other case, including no stored entry, gives 0.
            if (p != null && PlaybackProgress.shouldSaveProgress(p.getPositionMs(), p.getDurationMs())) {
                return p.getPositionMs();
            }
            return 0L;
        });
    }

    /**
     * Gives the same result as resumePosition, under another name.
     */
    public Single<Long> loadPosition(long videoId) {
        return resumePosition(videoId);
    }
}
