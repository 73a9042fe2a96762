/*
 * Signed-in user account mapped from JSON by Gson, or built locally through the six-argument
 * constructor. Getters return raw fields except for the bio and the display name. The display name
 * falls back to the email's local part and then to a fixed label, and isGoogleAccount checks the
 * provider string.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/**
 * Informations du compte utilisateur connecté.
 */
public class UserAccount {

    @SerializedName("id")
    private long id;

    @SerializedName("email")
    private String email;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("provider")
    private String provider;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("bio")
    private String bio;

    /**
     * Gson uses this no-arg constructor, so every field keeps its default unless the JSON sets it.
     */
    public UserAccount() {}

    /**
     * bio is not a parameter, so getBio returns null for accounts built this way.
     */
    public UserAccount(long id, String email, String displayName, String avatarUrl, String provider,
                       String createdAt) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.provider = provider;
        this.createdAt = createdAt;
    }

    public final long getId()               { return id; }
    public final String getEmail()          { return email; }
    public final String getProvider()       { return provider; }
    public final String getAvatarUrl()      { return avatarUrl; }
    public final String getCreatedAt()      { return createdAt; }
    /**
     * A blank bio becomes null; any other bio is returned trimmed.
     */
    public final String getBio() {
        return (bio != null && !bio.trim().isEmpty())
                ? bio.trim() : null;
    }

    /**
     * Retourne le nom d'affichage, sinon la partie de l'email avant « @ »,
     * sinon un libellé par défaut.
     */
    public final String getDisplayName() {
        if (displayName != null
                && !displayName.trim().isEmpty()) {
            return displayName.trim();
        }
        if (email != null && email.contains("@")) {
            return email.substring(0, email.indexOf('@'));
        }
        return "Membre 42TV";
    }

    /**
     * Vrai si l'utilisateur s'est connecté via Google.
     */
    public final boolean isGoogleAccount() {
        // Exact, case-sensitive match; a null provider gives false.
        return "google.com".equals(provider);
    }
}
