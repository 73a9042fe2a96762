package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/** Enveloppe standard retournée par l'API : succès + data/error + message optionnel. */
public class ApiResponse<T> {

    @SerializedName("success")
    private boolean success;

    @SerializedName("data")
    private T data;

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private String code;

    public final boolean isSuccess() { return success; }

    public final T getData() { return data; }

    /** Message d'erreur préférentiel : "error" s'il existe, sinon "message", sinon null. */
    public final String getErrorMessage() {
        // Blank strings are skipped, so "  " in error falls back to message.
        if (error != null && !error.trim().isEmpty()) return error;
        if (message != null && !message.trim().isEmpty()) return message;
        // Null means the server gave no usable text; callers supply their own.
        return null;
    }

    /** Code renvoyé par le serveur. */
    public final String getCode() { return code; }
}
