/*
 * Decides whether the device has usable internet. The network must report the INTERNET capability
 * and use Wi-Fi, cellular, Ethernet or VPN. isOnline applies that test to the active network, and
 * isOnUnmeteredNetwork also requires the active network to be unmetered. observeOnline lazily
 * creates one LiveData for the whole process, seeded with the current state. It then registers a
 * default-network callback that keeps the value up to date.
 */
package com.pelrolia.quarante2tv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.MutableLiveData;

/**
 * Outils de détection de la connectivité réseau.
 */
public abstract class ConnectivityUtils {
    /**
     * Null capabilities count as offline. A network with INTERNET but only a Bluetooth transport
     * also returns false, since that transport is not in the list.
     */
    public static boolean isOnlineCapabilities(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return false;
        }
        // Le réseau doit offrir l'accès à Internet.
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // If there is no active network, the resulting null capabilities are reported as offline.
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return isOnlineCapabilities(capabilities);
    }

    /** Vrai si l'appareil est en ligne sur un réseau non facturé à l'usage. */
    public static boolean isOnUnmeteredNetwork(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (cm == null) {
            return false;
        }
        // Metered cellular data gives false even when online. Only an online network that is not
        // metered gives true.
        return isOnline(context) && !cm.isActiveNetworkMetered();
    }

    /**
     * Volatile so the unsynchronized first check sees a fully assigned instance.
     */
    private static volatile MutableLiveData<Boolean> online;

    /**
     * État de connectivité observé, initialisé à l'état courant puis mis à
     * jour à chaque changement du réseau par défaut.
     */
    public static MutableLiveData<Boolean> observeOnline(Context context) {
        if (online != null) {
            return online;
        }
        synchronized (ConnectivityUtils.class) {
            // Checked again under the lock so that two callers racing past the first check
            // register only one network callback.
            if (online == null) {
                Context app = context.getApplicationContext();
                MutableLiveData<Boolean> live = new MutableLiveData<>(isOnline(app));
                ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
                if (cm != null) {
                    // Without a ConnectivityManager, the LiveData keeps its initial value and is
                    // never updated.
                    cm.registerDefaultNetworkCallback(new NetworkStateCallback(live, app));
                }
                // Published only after the callback is registered.
                online = live;
            }
        }
        return online;
    }
}
