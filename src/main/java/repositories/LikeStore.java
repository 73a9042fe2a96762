/*
 * Device-side like state as a set of video ids, written one video at a time, plus the signed-in
 * user id that goes with server calls.
 */
package repositories;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;

/** The liked videos kept on the device. */
public interface LikeStore {

    Flowable<Set<Long>> loadLikes();

    Completable setLiked(long videoId, boolean liked);

    /** The signed-in user's id (0: guest). */
    Single<Long> observeAccountChanges();
}
