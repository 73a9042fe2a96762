/*
 * Decorates each outgoing OkHttp request with the device id and the current session token, then
 * checks the reply for a 401 so that session expiry can be reported.
 */
package com.pelrolia.quarante2tv.data.remote;

import com.pelrolia.quarante2tv.data.auth.SessionStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device id and the session token (when signed in) to every request; a 401 is handed to
 * ApiClient.handleSessionExpired with the token the request carried, on a copy of the body so the
 * caller still reads the error.
 */
public final class HeaderInterceptor implements Interceptor {

    public static final String DEVICE_HEADER = "X-Device-Id";

    private final String deviceId;

    public HeaderInterceptor(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token is read once, so the value reported on a 401 is the one this request actually
        // sent, even if the store changes meanwhile.
        String token = SessionStore.getToken();
        Request.Builder builder = chain.request().newBuilder();
        // A null device id or a null token leaves that header off.
        if (deviceId != null) {
            builder.header(DEVICE_HEADER, deviceId);
        }
        if (token != null) {
            builder.header(ApiClient.SESSION_HEADER, token);
        }
        Response response = chain.proceed(builder.build());
        // Only a 401 that has a body is reported. The original response is still returned
        // unchanged.
        if (response.code() == 401 && response.body() != null) {
            ApiClient.handleSessionExpired(token,
                    response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build());
        }
        return response;
    }
}
