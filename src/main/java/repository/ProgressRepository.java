/*
 * Playback position contract. It covers saving, forgetting a finished video, streaming all
 * positions by video id, merging the server's positions into the device's, and giving a resume
 * point in milliseconds, where 0 means start over.
 */
package repository;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Map;

/** Playback positions, kept on the device and synchronised with the server. */
public interface ProgressRepository {

    Completable saveProgress(long videoId, PlaybackProgress progress);

    /** The video was watched to the end: its position is forgotten. */
    Completable markCompleted(long videoId, long durationMs);

    Flowable<Map<Long, PlaybackProgress>> observeProgress();

    /** Merges the server's positions into the device's. */
    Completable syncProgress();

    /** Where to resume the video, in ms (0: from the start). */
    Single<Long> resumePosition(long videoId);
}
