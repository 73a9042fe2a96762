/*
 * Completes a profile edit request: a valid reply is stored through ProfileRepository.storeProfile
 * and then callback.onLoggedIn runs, while failures give a localized message on callback.onFailed.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.UserAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileUpdateCallback implements Callback<ApiResponse<UserAccount>> {

    final ProfileRepository repository;
    final AuthCallback callback;
    /**
     * String resource chosen by the caller for a rejected edit; network failures use
     * auth_error_network instead.
     */
    final int errorResId;

    public ProfileUpdateCallback(ProfileRepository repository, AuthCallback callback, int errorResId) {
        this.repository = repository;
        this.callback = callback;
        this.errorResId = errorResId;
    }

    @Override
    public final void onResponse(Call<ApiResponse<UserAccount>> call, Response<ApiResponse<UserAccount>> result) {
        ApiResponse response = result.body();
        if (result.isSuccessful() && response != null && response.isSuccess() && response.getData() != null) {
            // Storing happens before the callback is told of success.
            ProfileRepository.storeProfile(repository, (UserAccount) response.getData());
            callback.onLoggedIn();
            return;
        }
        callback.onFailed(ProfileRepository.getApp(repository).getString(errorResId));
    }

    @Override
    public final void onFailure(Call<ApiResponse<UserAccount>> call, Throwable throwable) {
        callback.onFailed(ProfileRepository.getApp(repository).getString(R.string.auth_error_network));
    }
}
