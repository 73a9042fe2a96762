/*
 * Acts as a Handler.Callback for three consumers selected by kind. Kind 0 checks a TimeoutRecord
 * against a b0_2 target. Kind 1 passes queued requests to a RequestQueue. Any other kind completes
 * or fails a pending ipc.MessengerConnection request from the reply bundle. Returning true marks a
 * message consumed; false lets the Handler handle it too.
 */
package app.util2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.firebase.messaging.a0_2;
import com.google.firebase.messaging.b0_2;

/** Shared handler callback; {@code kind} selects which message handling runs on {@code target}. */
public final class MessageDispatcher implements Handler.Callback {
  public final int kind;
  public final Object target;

  /**
   * Takes target before kind, the reverse of ClickAction's order.
   */
  public MessageDispatcher(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (kind) {
      case 0: {
        int what = msg.what;
        if (what == 0) {
          b0_2 self = (b0_2) target;
          TimeoutRecord record = (TimeoutRecord) msg.obj;
          Object lock;
          lock = self.b;
          synchronized (lock) {
            // Acts only when the record is still one of the two held by the target, checked under
            // its lock b; a stale record is ignored but the message still counts as handled.
            if (self.d == record || self.e == record) {
              self.j(record, 2);
            }
          }
          return true;
        }
        return false;
      }
      case 1: {
        dispatch.RequestQueue self = (dispatch.RequestQueue) target;
        int what = msg.what;
        if (what == 1) {
          self.process((dispatch.QueuedRequest) msg.obj);
          return true;
        } else if (what == 2) {
          dispatch.QueuedRequest request = (dispatch.QueuedRequest) msg.obj;
          self.delegate.release(request);
        }
        return false;
      }
      default: {
        int requestId = msg.arg1;
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
          Log.d("MessengerIpcClient", "Received response to request: " + requestId);
        }
        ipc.MessengerConnection self = (ipc.MessengerConnection) target;
        ipc.IpcRequest request;
        // Looks up and removes the request under the connection's lock, so a reply is matched at
        // most once; an unknown id is logged and consumed.
        synchronized (self) {
          request = (ipc.IpcRequest) self.pendingRequests.get(requestId);
          if (request == null) {
            Log.w("MessengerIpcClient", "Received response for unknown request: " + requestId);
            return true;
          }
          self.pendingRequests.remove(requestId);
          self.releaseIfIdle();
        }
        Bundle body = msg.getData();
        boolean flag = body.getBoolean("unsupported", false);
        if (flag) {
          request.fail(new a0_2("Not supported by GmsCore", null));
          return true;
        }
        // Type 0 succeeds only if the reply has ack set to true; other types complete with the
        // data bundle, or with Bundle.EMPTY when it is absent, never with null.
        switch (request.requestType) {
          case 0:
            boolean bool = body.getBoolean("ack", false);
            if (bool) {
              request.complete(null);
              break;
            }
            request.fail(new a0_2("Invalid response to one way request", null));
            break;
          default:
            Bundle data = body.getBundle("data");
            Bundle response = data == null ? Bundle.EMPTY : data;
            request.complete(response);
            break;
        }
        return true;
      }
    }
  }
}
