/*
 * Sends like and unlike requests for a video through VideoRepository. The resulting engagement
 * model goes to the given emitter through SingleModelCallback.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.repo.VideoRepository;

import io.reactivex.rxjava3.core.SingleEmitter;
import repositories.VideoStatsRemote;

/** Implementation Android du port {@link VideoStatsRemote}. */
public final class VideoStatsSource implements VideoStatsRemote {
    private final VideoRepository repo;
    public VideoStatsSource(VideoRepository repo) { this.repo = repo; }

    /**
     * The video id and the second value are passed to the repository unchanged.
     */
    public static void likeVideo(VideoStatsSource source, long videoId, long value, SingleEmitter emitter) {
        source.repo.likeVideo(videoId, value, new SingleModelCallback(emitter));
    }

    /**
     * Mirrors likeVideo, calling the repository's unlike request instead.
     */
    public static void unlikeVideo(VideoStatsSource source, long videoId, long value, SingleEmitter emitter) {
        source.repo.unlikeVideo(videoId, value, new SingleModelCallback(emitter));
    }
}
