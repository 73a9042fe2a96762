/*
 * Sets the connectivity Robolectric reports for the active network, so app code that checks for
 * internet sees the host as online or offline. Online adds the Wi-Fi transport plus the INTERNET
 * and VALIDATED capabilities; offline keeps an empty capability set. Registered callbacks are not
 * notified, so the change is only seen by code that queries the manager afterwards.
 */
package com.pelrolia.quarante2tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The host's network for the app under Robolectric (whose default network has no INTERNET capability). */
final class HostNetwork {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private HostNetwork() {
    }

    /** Online: Wi-Fi with a validated internet connection; offline: a network with no capability. */
    static void set(Context context, boolean online) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The active network stays in place and only its capabilities are replaced, so "offline"
        // means a network with no capabilities rather than no network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
