package com.pelrolia.quarante2tv.ui.alerts;

/** Relance le chargement des alertes ; sert aussi de destinataire des erreurs. */
public final class RetryCallback implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, ErrorCallback {
    /**
     * Public so AlertUpdateCallback can reach the fragment to show errors.
     */
    public final AlertsFragment fragment;
    public RetryCallback(AlertsFragment fragment) { this.fragment = fragment; }
    @Override
    public void onRefresh() {
        // Reloads the whole feed, not just the next page.
        AlertsFragment.onRefreshRequested(fragment);
    }
}
