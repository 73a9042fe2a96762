package com.pelrolia.quarante2tv.ui.category;

/** Callbacks internes de la fiche salon. */
public interface SubscriptionCallback {
}
