package repositories;

/** The server's watchlist (calls in core.di.WatchlistRemoteSource). */
public interface WatchlistRemote {
}
