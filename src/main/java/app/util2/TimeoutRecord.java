package app.util2;

import java.lang.ref.WeakReference;

/** A queued or showing bar as seen by the manager: its callback and its timeout. */
public final class TimeoutRecord {

  /**
   * Weak, so a record never keeps its callback reachable. A cleared reference matches no callback.
   */
  public final WeakReference<ManagerCallback> ownerRef;
  public int durationMillis;
  public boolean active;

  public TimeoutRecord(int timeout, ManagerCallback callback) {
    this.ownerRef = new WeakReference<>(callback);
    this.durationMillis = timeout;
  }
}
