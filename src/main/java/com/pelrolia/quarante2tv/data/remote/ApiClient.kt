package com.pelrolia.quarante2tv.data.remote

import android.content.Context
import androidx.core.content.ContextCompat
import com.pelrolia.quarante2tv.core.stats.StatsCache
import com.pelrolia.quarante2tv.data.auth.SessionStore
import java.io.IOException
import java.util.concurrent.TimeUnit
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton holding the Retrofit [ApiService].
 * Uses HeaderInterceptor with the device ID on every request.
 */
object ApiClient {

    const val SESSION_HEADER = "X-Session-Token"

    /** Hard ceiling on a whole call (connect + full body). */
    internal const val CALL_TIMEOUT_SECONDS = 45L

    @Volatile private var apiService: ApiService? = null
    @Volatile private var retrofit: Retrofit? = null

    // Notified when the server reports that the current session has expired.
    @Volatile private var sessionExpiredListener: Runnable? = null

    /**
     * Registers the callback fired on a session-expiry 401.
     */
    @JvmStatic
    fun setSessionExpiredListener(listener: Runnable?) {
        sessionExpiredListener = listener
    }

    /**
     * Returns the Retrofit ApiService instance, initializing it if necessary.
     */
    @JvmStatic
    fun getApiService(context: Context): ApiService {
        // Fast path without the lock; both fields are volatile, so a fully built service published
        // by another thread is seen here.
        if (apiService != null) return apiService!!

        synchronized(ApiClient::class.java) {
            // Checked again under the lock so two threads racing past the fast path build only one
            // client.
            if (apiService == null) {
                // The device ID is read once, at first build; later calls reuse the header value
                // captured here.
                val deviceId = DeviceIdProvider.getDeviceId(context)

                val client = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(HeaderInterceptor(deviceId))
                    .build()

                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(System.getProperty("q42tv.api.baseUrl") ?: "https://api.example/")
                retrofitBuilder.client(client)
                // Callbacks on the main thread, as Retrofit does by default on a device (not detected under a JVM host).
                retrofitBuilder.callbackExecutor(ContextCompat.getMainExecutor(context.applicationContext))
                val stats = StatsCache.getInstance()
                val gsonBuilder = GsonBuilder()
                // The video call adapter factory shares the single StatsCache instance with every
                // service call.
                gsonBuilder.registerTypeAdapterFactory(VideoCallAdapterFactory(stats))
                val gson = gsonBuilder.create()
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
                retrofit = retrofitBuilder.build()

                apiService = retrofit!!.create(ApiService::class.java)
            }
        }
        return apiService!!
    }

    /**
     * When [requestToken] is the live session and the server answers 401 with the
     * SESSION_EXPIRED code (or, when the body carries no code, a "Session expir"
     * message), fires the registered expiry callback.
     */
    @JvmStatic
    fun handleSessionExpired(requestToken: String?, response: Response) {
        val listener = sessionExpiredListener ?: return
        // Only a 401 on the token that is still current counts; a late 401 for a replaced or
        // absent token must not end the new session.
        if (response.code != 401 || requestToken == null ||
            requestToken != SessionStore.getToken()) return
        try {
            // Reading the body consumes it, so the caller cannot read this response again
            // afterwards.
            val body = response.body!!.string()
            val json = if (body.trim().isEmpty()) {
                null
            } else {
                // An empty or non-JSON body must not escape as a parse exception.
                try {
                    val element = com.google.gson.JsonParser.parseString(body)
                    // A JSON array or primitive at the root yields no object, which leads to the
                    // message-text fallback.
                    if (element is JsonObject) element.asJsonObject else null
                } catch (ignored: RuntimeException) {
                    null
                }
            }
            var code: String? = null
            if (json != null) {
                val element = json.get("code")
                if (element is JsonPrimitive) {
                    code = element.asString
                }
            }
            // Without a code, fall back to the server's message text.
            val expired = if (code != null) "SESSION_EXPIRED" == code else body.contains("Session expir")
            if (expired) {
                listener.run()
            }
        } catch (ignored: IOException) {
            // Cannot read the body: not a confirmed session expiry.
        }
    }
}
