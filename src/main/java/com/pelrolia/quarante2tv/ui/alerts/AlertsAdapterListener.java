package com.pelrolia.quarante2tv.ui.alerts;

/**
 * Écouteur des actions sur carte ({@link AlertInteractionListener}), relié au fragment des alertes.
 */
public final class AlertsAdapterListener implements AlertInteractionListener {
    final AlertsFragment fragment;
    /**
     * Forwards card actions to the fragment that owns it.
     */
    public AlertsAdapterListener(AlertsFragment fragment) { this.fragment = fragment; }
}
