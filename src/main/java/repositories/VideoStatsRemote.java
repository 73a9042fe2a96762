package repositories;

/** The server's like counters (calls in core.di.VideoStatsSource). */
public interface VideoStatsRemote {
}
