/*
 * Gson model of the auth reply; LoginCallback accepts it only when both token and user are
 * non-null.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.model.UserAccount;

import com.google.gson.annotations.SerializedName;

/** Réponse auth {@code {token, user}}. */
public final class AuthResponse {
    @SerializedName("token")
    public String token;

    @SerializedName("user")
    public UserAccount user;
}
