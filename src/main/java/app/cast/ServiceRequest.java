/*
 * Remote call that sends a namespace and message to the cast service, chosen by kind. Kind 0 sends
 * under transaction code 14 and installs the caller's task as the session's single pending result,
 * which ClientCallbacks completes when the application connects. Any other kind sends under code 9
 * with a new request id and registers the task in the session's pendingRequests map so a later
 * reply can find it.
 */
package app.cast;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.cast.zzc;
import com.google.android.gms.tasks.TaskCompletionSource;

import w9.CastServiceStub;
import w9.ServiceClient;

public final class ServiceRequest implements RemoteCall {
    public final int kind;
    public final WatchListItem session;
    public final String namespace;
    public final String message;

    public ServiceRequest(WatchListItem session, String namespace, String message, int kind) {
        this.kind = kind;
        this.session = session;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public final void accept(Object target, Object result) throws RemoteException {
        switch(this.kind){
            case 0: {
                WatchListItem session = this.session;
                String namespace = this.namespace;
                String message = this.message;
                ServiceClient client = (ServiceClient)target;
                TaskCompletionSource source = (TaskCompletionSource)result;
                // If checkConnected throws, nothing is sent and no pending result is installed.
                session.checkConnected();
                CastServiceStub service = (CastServiceStub)client.getService();
                Parcel parcel = service.zza();
                parcel.writeString(namespace);
                parcel.writeString(message);
                zzc.zzc(parcel, null);
                service.zzd(14, parcel);
                // A pending result still waiting makes the session fail with 2477 before the new
                // task replaces it, so only one connection task is outstanding.
                synchronized(session.lock) {
                    if (session.pendingResult != null) {
                        session.fail(2477);
                    }

                    session.pendingResult = source;
                }
                break;
            }
            default: {
                WatchListItem session = this.session;
                String namespace = this.namespace;
                String message = this.message;
                ServiceClient client = (ServiceClient)target;
                TaskCompletionSource source = (TaskCompletionSource)result;
                // The id is taken before the connection check, so a failed check still uses up a
                // counter value.
                long requestId = session.requestCounter.incrementAndGet();
                session.checkConnected();
                try {
                    // The task is registered before the send, so the map entry already exists by
                    // the time any reply to this id is handled.
                    session.pendingRequests.put(requestId, source);
                    CastServiceStub service = (CastServiceStub)client.getService();
                    Parcel parcel = service.zza();
                    parcel.writeString(namespace);
                    parcel.writeString(message);
                    parcel.writeLong(requestId);
                    service.zzd(9, parcel);
                } catch (RemoteException e) {
                    // On a failed send the entry is removed and the task fails with the same
                    // exception, leaving no stale request behind.
                    session.pendingRequests.remove(Long.valueOf(requestId));
                    source.setException(e);
                }
            }
        }

    }
}
