package com.pelrolia.quarante2tv.activities;

/**
 * Built with enabled = true, so it takes every back press while it is registered.
 */
public final class ConsentBackCallback extends d.s_2 {

    final ConsentActivity activity;

    public ConsentBackCallback(ConsentActivity needViewReference) {
        super(true);
        this.activity = needViewReference;
    }

    /**
     * Bloque la navigation arrière sur l'écran de consentement.
     */
    @Override
    public final void d() {
        // N'appelle rien.
    }

}
