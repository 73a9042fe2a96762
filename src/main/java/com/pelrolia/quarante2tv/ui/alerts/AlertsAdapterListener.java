/*
 * Forwards card actions to the alerts fragment. Retrying a failed page asks the fragment's view
 * model to load more alerts, while reactions and shares go to the fragment's static handlers with
 * the same arguments.
 */
package com.pelrolia.quarante2tv.ui.alerts;

/**
 * Écouteur des actions sur carte ({@link AlertInteractionListener}), relié au fragment des alertes.
 */
public final class AlertsAdapterListener implements AlertInteractionListener {
    final AlertsFragment fragment;
    public AlertsAdapterListener(AlertsFragment fragment) { this.fragment = fragment; }

    @Override
    public void onRetryMoreRequested() {
        AlertsFragment.getViewModel(fragment).loadMoreAlerts();
    }

    @Override
    public void onReact(com.pelrolia.quarante2tv.model.Post alert, String reaction) {
        AlertsFragment.onReact(fragment, alert, reaction);
    }

    @Override
    public void onShare(com.pelrolia.quarante2tv.model.Post alert) {
        AlertsFragment.onShare(fragment, alert);
    }
}
