/*
 * Server-side playback positions, fetched as one map keyed by video id and saved as raw
 * millisecond values per video.
 */
package repositories;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import io.reactivex.rxjava3.core.Maybe;
import java.util.Map;

/** The server's playback positions of the signed-in user. */
public interface ProgressRemote {

    /** Empty when nobody is signed in. */
    Maybe<Map<Long, PlaybackProgress>> fetchProgress();

    void saveProgress(long videoId, long positionMillis, long durationMillis, long updatedAtMillis);
}
