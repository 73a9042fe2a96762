/*
 * Like contract. setLiked goes through the server and returns the new counts, while storeLiked
 * writes the device state alone. observeLikedIds streams the ids currently marked as liked.
 */
package ports;

import com.pelrolia.quarante2tv.model.VideoEngagement;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;

/** The user's likes: kept on the device, sent to the server. */
public interface LikeRepository {

    /** Likes or unlikes on the server and stores the new state; emits the video's new counts. */
    Single<VideoEngagement> setLiked(long videoId, boolean liked);

    Flowable<Set<Long>> observeLikedIds();

    /** Stores the state on the device only. */
    Completable storeLiked(long videoId, boolean liked);
}
