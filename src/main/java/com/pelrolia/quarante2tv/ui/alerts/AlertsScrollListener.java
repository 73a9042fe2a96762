package com.pelrolia.quarante2tv.ui.alerts;

import androidx.recyclerview.widget.RecyclerView;

/** Détection du défilement vers le bas — déclenche le chargement de la page suivante. */
public final class AlertsScrollListener extends RecyclerView.OnScrollListener {
    final AlertsFragment fragment;
    public AlertsScrollListener(AlertsFragment fragment) { this.fragment = fragment; }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        // Only downward scrolling triggers a load; scrolling up and layout passes with dy equal to
        // 0 do not.
        if (dy > 0) fragment.maybeLoadNextPage();
    }
}
