package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.model.UserAccount;

import le.b_2;

/** Réponse auth {@code {token, user}}. */
public final class AuthResponse {
    /**
     * Both fields must be non-null before LoginCallback saves the session.
     */
    @b_2("token")
    public String token;

    @b_2("user")
    public UserAccount user;
}
