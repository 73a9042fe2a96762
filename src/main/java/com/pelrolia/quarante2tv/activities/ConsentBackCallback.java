package com.pelrolia.quarante2tv.activities;

import androidx.activity.OnBackPressedCallback;

/**
 * Built with enabled = true, so it takes every back press while it is registered.
 */
public final class ConsentBackCallback extends OnBackPressedCallback {

    final ConsentActivity activity;

    public ConsentBackCallback(ConsentActivity needViewReference) {
        super(true);
        this.activity = needViewReference;
    }

    /**
     * Bloque la navigation arrière sur l'écran de consentement.
     */
    @Override
    public final void handleOnBackPressed() {
        // N'appelle rien.
    }

}
