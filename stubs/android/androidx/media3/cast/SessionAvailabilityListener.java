// Stand-in for androidx.media3.cast.SessionAvailabilityListener (media3-cast is not served by the registry):
// told when a Cast session starts or ends. Only the members the app uses.
package androidx.media3.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
