package com.pelrolia.quarante2tv.ui.main

import android.content.Context

import androidx.recyclerview.widget.y2_2

import com.pelrolia.quarante2tv.data.remote.ApiClient

/**
 * Requests poll data: for [kind] 0 the first reels page goes to [MaxTimestampCallback],
 * otherwise the first alert goes to [FirstItemTimestampCallback]. Also creates open helpers
 * for databases kept in the no-backup directory.
 */
class MainScreenLoader(@JvmField val context: Context, @JvmField val kind: Int) : ResultRequester, v5.b_2 {

    override fun a(configuration: ih.h_2): v5.c_2 {
        val name: String? = configuration.b
        val callback: y2_2 = configuration.f as y2_2
        // A null or empty name is rejected before any helper is built, so a configuration without
        // a name fails here rather than when the database is opened.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return w5.h_2(context, name, callback, true, true)
    }

    override fun request(callback: ResultCallback) {
        when (kind) {
            // Kind 0 asks for ten reels from page 1 and every other kind asks for a single alert,
            // so any unknown kind falls through to the alerts request.
            0 -> ApiClient.getApiService(context).getReels(10, 1, null).R(MaxTimestampCallback(callback))
            else -> ApiClient.getApiService(context).getAlerts(1, 1).R(FirstItemTimestampCallback(callback))
        }
    }
}
