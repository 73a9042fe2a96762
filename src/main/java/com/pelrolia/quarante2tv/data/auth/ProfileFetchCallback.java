package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.UserAccount;

import qh.p0_2;

public final class ProfileFetchCallback implements qh.g_2 {
    final ProfileRepository repository;

    public ProfileFetchCallback(ProfileRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void h(qh.d_2 call, p0_2 result) {
        ApiResponse response = (ApiResponse) result.b;
        // The profile is stored only on a complete successful response. Otherwise it is silently
        // left unchanged.
        if (result.a.h() && response != null && response.isSuccess() && response.getData() != null) {
            ProfileRepository.storeProfile(repository, (UserAccount) response.getData());
        }
    }

    @Override
    public final void p(qh.d_2 call, Throwable throwable) {
        // échec ignoré
    }
}
