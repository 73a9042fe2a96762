/*
 * Receives events from the cast channel and forwards them to a WatchListItem session. Most
 * listener-facing events are posted to the session's handler as WatchCardHolder, DispatchTask or
 * MessageDispatchTask runnables rather than run on the calling thread. Connection results complete
 * the session's pending task under its lock, while status, time and error events update session
 * state directly through WatchListItem helpers.
 */
package app.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import cb.MessageDispatchTask;
import lc.DispatchTask;
import w9.ApplicationConnectionResult;
import w9.CastChannelCallbacks;
import w9.MetadataParcel;
import w9.StatusParcel;

public final class ClientCallbacks extends CastChannelCallbacks {
    public final WatchListItem session;

    public ClientCallbacks(WatchListItem session) {
        this.session = session;
    }

    @Override
    public final void onApplicationConnected(ApplicationMetadata applicationMetadata, String applicationStatus, String sessionId, boolean wasLaunched) {
        // Metadata and status are stored on the session before the pending task is completed, so
        // code that runs on completion sees them.
        this.session.applicationMetadata = applicationMetadata;
        this.session.applicationStatus = applicationStatus;
        ApplicationConnectionResult applicationConnectionResult = new ApplicationConnectionResult(new Status(0), applicationMetadata, applicationStatus, sessionId, wasLaunched);
        // The pending task is completed at most once and then cleared under the same lock that
        // ServiceRequest uses when it installs a new one.
        synchronized(this.session.lock) {
            TaskCompletionSource taskCompletionSource = this.session.pendingResult;
            if (taskCompletionSource != null) {
                taskCompletionSource.setResult(applicationConnectionResult);
            }

            this.session.pendingResult = null;
        }
    }

    @Override
    public final void onApplicationDisconnected(int statusCode) {
        WatchListItem.getHandler(this.session).post(new WatchCardHolder(this, statusCode, 1));
    }

    @Override
    public final void onActiveInputStateChanged(int activeInputState) {
        WatchListItem.getHandler(this.session).post(new WatchCardHolder(this, activeInputState, 3));
    }

    @Override
    public final void onStandbyStateChanged(int standbyState) {
        WatchListItem.getHandler(this.session).post(new WatchCardHolder(this, standbyState, 0));
    }

    @Override
    public final void onApplicationMetadataChanged(MetadataParcel metadata) {
        WatchListItem.getHandler(this.session).post(new DispatchTask(11, this, metadata));
    }

    @Override
    public final void onVolumeChanged(int statusCode) {
        // Session status is updated on every call, even when no listener is set.
        WatchListItem.updateStatus(this.session, statusCode);
        // The listener event is posted only when a listener exists, so without one the change is
        // recorded but nobody is notified.
        if (this.session.listener != null) {
            WatchListItem.getHandler(this.session).post(new WatchCardHolder(this, statusCode, 2));
        }
    }

    @Override
    public final void onDisconnected(int statusCode) {
        WatchListItem.updateStatus(this.session, statusCode);
    }

    @Override
    public final void onConnectionSuspended(int statusCode) {
        WatchListItem.updateStatus(this.session, statusCode);
    }

    @Override
    public final void onStatusChanged(StatusParcel status) {
        WatchListItem.getHandler(this.session).post(new DispatchTask(12, this, status));
    }

    @Override
    public final void onTextMessage(String namespace, String message) {
        WatchListItem.logger.log("Receive (type=text, ns=%s) %s", new Object[]{namespace, message});
        WatchListItem.getHandler(this.session).post(new MessageDispatchTask(this, namespace, message, false, 4));
    }

    @Override
    public final void onBinaryMessage(String channel, byte[] data) {
        // Binary messages are only logged with their size and are never delivered.
        WatchListItem.logger.log("IGNORING: Receive (type=binary, ns=%s) <%d bytes>", channel, data.length);
    }

    @Override
    public final void onDeprecatedStatus() {
        WatchListItem.logger.log("Deprecated callback: \"onStatusReceived\"");
    }

    @Override
    public final void onTimeUpdated(int status, long time) {
        WatchListItem.updateTime(this.session, time, status);
    }

    @Override
    public final void onRemoteTimeUpdated(long time) {
        // Remote time updates carry no status of their own, so 0 is passed in its place.
        WatchListItem.updateTime(this.session, time, 0);
    }

    @Override
    public final void onError(int statusCode) {
        // Any reported error is handed to the session's fail path with its status code.
        this.session.fail(statusCode);
    }
}
