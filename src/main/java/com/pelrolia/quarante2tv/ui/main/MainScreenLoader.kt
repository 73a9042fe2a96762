package com.pelrolia.quarante2tv.ui.main

import android.content.Context

import com.pelrolia.quarante2tv.data.remote.ApiClient

/**
 * Requests poll data: for [kind] 0 the first reels page goes to [MaxTimestampCallback],
 * otherwise the first alert goes to [FirstItemTimestampCallback].
 */
class MainScreenLoader(@JvmField val context: Context, @JvmField val kind: Int) : ResultRequester {

    override fun request(callback: ResultCallback) {
        when (kind) {
            // Kind 0 asks for ten reels from page 1 and every other kind asks for a single alert,
            // so any unknown kind falls through to the alerts request.
            0 -> ApiClient.getApiService(context).getReels(10, 1, null).enqueue(MaxTimestampCallback(callback))
            else -> ApiClient.getApiService(context).getAlerts(1, 1).enqueue(FirstItemTimestampCallback(callback))
        }
    }
}
