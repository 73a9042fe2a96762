// Stand-in for androidx.media3.cast.CastPlayer (media3-cast is not served by the registry; a Cast receiver is a
// device): a Player that follows the Cast session of the CastContext and plays one media item on the receiver
// through the session's RemoteMediaClient (load, play/pause, seek, speed). Only what the app uses.
package androidx.media3.cast;

import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Plays only the item at startIndex, where the library CastPlayer loads the whole list as a queue
 * on the receiver.
 */
public final class CastPlayer extends SimpleBasePlayer {

    private final CastContext castContext;
    private final MediaItemConverter converter;
    private final SessionManagerListener<CastSession> sessionListener = new SessionListener();
    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            invalidateState();
        }
    };
    private SessionAvailabilityListener availabilityListener;
    private CastSession session;
    private MediaItem item;
    private boolean playWhenReady;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private long positionMs;

    public CastPlayer(CastContext castContext, MediaItemConverter converter) {
        super(Looper.getMainLooper());
        this.castContext = castContext;
        this.converter = converter;
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        setSession(castContext.getSessionManager().getCurrentCastSession());
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        availabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return session != null;
    }

    private RemoteMediaClient client() {
        return session == null ? null : session.getRemoteMediaClient();
    }

    private void setSession(CastSession newSession) {
        RemoteMediaClient old = client();
        if (old != null) old.unregisterCallback(statusCallback);
        session = newSession;
        RemoteMediaClient client = client();
        if (client != null) client.registerCallback(statusCallback);
    }

    @Override
    protected State getState() {
        RemoteMediaClient client = client();
        State.Builder state = new State.Builder()
                .setAvailableCommands(new Commands.Builder().addAll(COMMAND_PLAY_PAUSE, COMMAND_PREPARE, COMMAND_STOP,
                        COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, COMMAND_SET_MEDIA_ITEM, COMMAND_CHANGE_MEDIA_ITEMS,
                        COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_TIMELINE, COMMAND_SET_SPEED_AND_PITCH,
                        COMMAND_RELEASE).build())
                .setPlayWhenReady(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
                .setPlaybackParameters(parameters)
                .setContentPositionMs(() -> client != null && item != null ? client.getApproximateStreamPosition() : positionMs);
        if (item != null) {
            state.setPlaylist(ImmutableList.of(new MediaItemData.Builder(item.mediaId).setMediaItem(item).build()))
                    .setPlaybackState(playbackState(client));
        }
        return state.build();
    }

    private static int playbackState(RemoteMediaClient client) {
        if (client == null) return STATE_IDLE;
        switch (client.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                return STATE_READY;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                return STATE_BUFFERING;
            default:
                return client.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? STATE_ENDED : STATE_IDLE;
        }
    }

    /** Charge l'élément courant sur le récepteur, à la position demandée. */
    private void load() {
        RemoteMediaClient client = client();
        if (client == null || item == null) return;
        client.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(converter.toMediaQueueItem(item).getMedia())
                .setAutoplay(playWhenReady)
                .setCurrentTime(positionMs)
                .build());
    }

    @Override
    protected ListenableFuture<?> handleSetMediaItems(List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        item = mediaItems.isEmpty() ? null : mediaItems.get(Math.max(0, startIndex));
        positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
        load();
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        RemoteMediaClient client = client();
        if (client != null) {
            if (playWhenReady) client.play(); else client.pause();
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        // The mediaItemIndex and seekCommand arguments are ignored here, so a seek stays within
        // the loaded item; the library CastPlayer moves to the queue item at that index.
        this.positionMs = Math.max(0, positionMs);
        RemoteMediaClient client = client();
        if (client != null) client.seek(this.positionMs);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetPlaybackParameters(PlaybackParameters playbackParameters) {
        parameters = playbackParameters;
        RemoteMediaClient client = client();
        if (client != null) client.setPlaybackRate(playbackParameters.speed);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handlePrepare() {
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        // Leaves the receiver playing in this stub; the library CastPlayer's stop also stops the
        // session's RemoteMediaClient.
        return Futures.immediateVoidFuture();
    }

    /** Se détache de la session et termine la session Cast en cours sans arrêter le récepteur. */
    @Override
    protected ListenableFuture<?> handleRelease() {
        setSession(null);
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        castContext.getSessionManager().endCurrentSession(false);
        return Futures.immediateVoidFuture();
    }

    private final class SessionListener implements SessionManagerListener<CastSession> {
        private void available(CastSession started) {
            setSession(started);
            if (availabilityListener != null) availabilityListener.onCastSessionAvailable();
            invalidateState();
        }

        private void unavailable() {
            setSession(null);
            if (availabilityListener != null) availabilityListener.onCastSessionUnavailable();
            invalidateState();
        }

        @Override public void onSessionStarted(CastSession s, String sessionId) { available(s); }
        @Override public void onSessionResumed(CastSession s, boolean wasSuspended) { available(s); }
        @Override public void onSessionEnded(CastSession s, int error) { unavailable(); }
        @Override public void onSessionSuspended(CastSession s, int reason) { unavailable(); }
        @Override public void onSessionStarting(CastSession s) { }
        @Override public void onSessionStartFailed(CastSession s, int error) { }
        @Override public void onSessionEnding(CastSession s) { }
        @Override public void onSessionResuming(CastSession s, String sessionId) { }
        @Override public void onSessionResumeFailed(CastSession s, int error) { }
    }
}
