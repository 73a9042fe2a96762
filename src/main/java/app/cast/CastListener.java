/*
 * Base listener for cast session events: every hook except onVolumeChanged is an empty default, so
 * a subclass must implement onVolumeChanged and may override any of the rest.
 */
package app.cast;

public abstract class CastListener {
    public void onApplicationDisconnected(int statusCode) {
    }

    public void onApplicationStatusChanged() {
    }

    public void onApplicationMetadataChanged(ApplicationMetadata metadata) {
    }

    public abstract void onVolumeChanged();

    public void onDeviceNameChanged() {
    }

    public void onStandbyStateChanged(int standbyState) {
    }

    public void onActiveInputStateChanged(int activeInputState) {
    }
}
