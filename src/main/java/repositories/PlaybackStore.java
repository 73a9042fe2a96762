/*
 * Device-side playback positions, read as a stream of maps keyed by video id and written or
 * removed one video at a time.
 */
package repositories;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import java.util.Map;

/** Playback positions kept on the device. */
public interface PlaybackStore {

    Flowable<Map<Long, PlaybackProgress>> loadProgress();

    Completable saveProgress(long videoId, PlaybackProgress progress);

    Completable removeProgress(long videoId);
}
