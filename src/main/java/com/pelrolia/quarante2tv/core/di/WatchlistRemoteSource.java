/*
 * Bridges the watchlist port to the video repository. The static addToWatchlist forwards a video
 * id and a user id to VideoRepository.addToWatchList, with a RepoCallbackEmitter that holds this
 * source and the Rx emitter and reports the outcome.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;

import io.reactivex.rxjava3.core.CompletableEmitter;
import repositories.WatchlistRemote;

/** Implementation Android du port {@link WatchlistRemote}. */
public final class WatchlistRemoteSource implements WatchlistRemote {
    private final VideoRepository repo;
    private final ApiService api;

    public WatchlistRemoteSource(VideoRepository repo, ApiService api) {
        this.repo = repo; this.api = api;
    }

    public static void addToWatchlist(WatchlistRemoteSource source, long videoId, long userId, CompletableEmitter emitter) {
        source.repo.addToWatchList(videoId, userId, new RepoCallbackEmitter(source, emitter));
    }
}
