/*
 * Likes backed by the server for the counts and by the device for the user's own state. setLiked
 * reads the user id from the device store, calls the server's like or unlike, and stores the new
 * state only after the server answers with counts.
 */
package repositories;

import com.pelrolia.quarante2tv.core.di.VideoStatsSource;
import com.pelrolia.quarante2tv.model.VideoEngagement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;
import ports.LikeRepository;

/** Likes: the server counts them, the device remembers which videos the user liked. */
public final class RemoteLikeRepository implements LikeRepository {
    private final LikeStore store;
    private final VideoStatsRemote remote;

    public RemoteLikeRepository(LikeStore store, VideoStatsRemote remote) {
        this.store = store;
        this.remote = remote;
    }

    /** The server first; the device keeps the new state once the server has counted it. */
    @Override
    public Single<VideoEngagement> setLiked(long videoId, boolean liked) {
        VideoStatsSource source = (VideoStatsSource) remote;
        // The user id from the store is passed as is, 0 for a guest; the server call's outcome
        // arrives through the emitter.
        Single<VideoEngagement> request = store.observeAccountChanges().flatMap(userId -> Single.<VideoEngagement>create(emitter -> {
            if (liked) VideoStatsSource.likeVideo(source, videoId, userId, emitter);
            else VideoStatsSource.unlikeVideo(source, videoId, userId, emitter);
        }));
        // A server error ends the chain before the device write, so the stored state stays as it
        // was. On success, the counts are re-emitted after the write.
        return request.flatMap(engagement -> store.setLiked(videoId, liked).toSingleDefault(engagement));
    }

    @Override
    public Flowable<Set<Long>> observeLikedIds() {
        return store.loadLikes();
    }

    @Override
    public Completable storeLiked(long videoId, boolean liked) {
        // Only the device is written; no server call is made.
        return store.setLiked(videoId, liked);
    }
}
