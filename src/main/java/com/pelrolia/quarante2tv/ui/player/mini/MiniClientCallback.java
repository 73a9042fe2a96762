/*
 * Relays every status and metadata update from the remote client to updateView, which recomputes
 * visibility, labels and auto-advance.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

public final class MiniClientCallback extends com.google.android.gms.cast.framework.media.RemoteMediaClient.Callback {

    public MiniClientCallback(CastMiniController owner) {
        this.owner = owner;
    }

    final CastMiniController owner;

    @Override public void onStatusUpdated() { owner.updateView(); }

    @Override public void onMetadataUpdated() { owner.updateView(); }
}
