/*
 * Stores a fetched profile through ProfileRepository.storeProfile when the reply is successful and
 * has data; every other outcome, network failure included, changes nothing and reports nothing.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.UserAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileFetchCallback implements Callback<ApiResponse<UserAccount>> {
    final ProfileRepository repository;

    public ProfileFetchCallback(ProfileRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void onResponse(Call<ApiResponse<UserAccount>> call, Response<ApiResponse<UserAccount>> result) {
        ApiResponse response = result.body();
        // A reply with success false or no data is dropped in the same way as a failure.
        if (result.isSuccessful() && response != null && response.isSuccess() && response.getData() != null) {
            ProfileRepository.storeProfile(repository, (UserAccount) response.getData());
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse<UserAccount>> call, Throwable throwable) {
        // échec ignoré
    }
}
