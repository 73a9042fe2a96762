/*
 * Implements the AccountApi port over Retrofit calls. logout fires an asynchronous request and
 * ignores its outcome. signOut wraps the account deletion in a Completable: the request is only
 * enqueued when the Completable is subscribed, and an EmitterCallback bound to this source and the
 * emitter ends it.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;

import io.reactivex.rxjava3.core.Completable;
import ports.AccountApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The account calls of the server: end of a session and deletion of the account. */
public final class AccountRemoteSource implements AccountApi {

    private final ApiService api;

    public AccountRemoteSource(ApiService api) {
        this.api = api;
    }

    /** Tells the server that this session ends; the local sign-out does not wait for the answer. */
    @Override
    public void logout(String token) {
        // Both callback bodies are empty, so neither a server error nor a network failure reaches
        // the caller.
        api.logout(token).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
            }
        });
    }

    /** Deletes the account on the server; completes once the server confirms it. */
    @Override
    public Completable signOut() {
        return Completable.create(emitter -> api.deleteAccount().enqueue(new EmitterCallback(this, emitter)));
    }
}
