/*
 * Handles the backend reply to a login call made after Firebase sign-in. A complete reply with
 * token and user is stored through AuthRepository.saveSession. Otherwise Firebase is signed out,
 * so it does not stay signed in without a backend session, and a localized error is reported.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginCallback implements Callback<ApiResponse<AuthResponse>> {

    final AuthRepository repository;
    final AuthCallback callback;

    public LoginCallback(AuthRepository repository, AuthCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call<ApiResponse<AuthResponse>> call, Response<ApiResponse<AuthResponse>> result) {
        ApiResponse response = result.body();
        // All six checks must pass; a success flag with a null token or user still counts as a
        // server error.
        if (result.isSuccessful() && response != null && response.isSuccess()
            && response.getData() != null && ((AuthResponse) response.getData()).token != null
            && ((AuthResponse) response.getData()).user != null) {
            AuthRepository.saveSession(repository, (AuthResponse) response.getData(), callback);
            return;
        }
        AuthRepository.getFirebaseAuth(repository).signOut();
        callback.onFailed(AuthRepository.getContext(repository).getString(R.string.auth_error_server));
    }

    @Override
    public final void onFailure(Call<ApiResponse<AuthResponse>> call, Throwable throwable) {
        // A transport failure also signs out of Firebase but reports the network message instead
        // of the server one.
        AuthRepository.getFirebaseAuth(repository).signOut();
        callback.onFailed(AuthRepository.getContext(repository).getString(R.string.auth_error_network));
    }
}
