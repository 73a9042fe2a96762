package com.pelrolia.quarante2tv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.MutableLiveData;

/**
 * Met à jour l'état de connectivité observé (voir
 * {@link ConnectivityUtils#observeOnline(Context)}) quand le réseau par défaut change.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final MutableLiveData<Boolean> live;
    final Context app;
    private Boolean posted;

    public NetworkStateCallback(MutableLiveData<Boolean> live, Context app) {
        this.live = live;
        this.app = app;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        MutableLiveData<Boolean> live = this.live;
        boolean x = ConnectivityUtils.isOnlineCapabilities(capabilities);
        // The value is posted only when it differs from the last one posted (or the current one),
        // so duplicate callbacks cause no updates.
        post(live, x);
    }

    private synchronized void post(MutableLiveData<Boolean> live, boolean x) {
        Boolean last = posted != null ? posted : live.getValue();
        if (!Boolean.valueOf(x).equals(last)) {
            posted = x;
            live.postValue(x);
        }
    }

    @Override
    public final void onLost(Network network) {
        // A lost network has no capabilities to inspect, so the state is recomputed from the new
        // active network.
        MutableLiveData<Boolean> live = this.live;
        Context app = this.app;
        boolean x = ConnectivityUtils.isOnline(app);
        post(live, x);
    }
}
