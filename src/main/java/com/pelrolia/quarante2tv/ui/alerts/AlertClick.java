package com.pelrolia.quarante2tv.ui.alerts;

import com.pelrolia.quarante2tv.model.Post;

/** Associe l'écouteur du fil à une alerte. */
public final class AlertClick {
    public final AlertsAdapterListener listener;
    public final Post alert;
    /**
     * Holds the listener and the alert together so one click handler can report which alert was
     * clicked.
     */
    public AlertClick(AlertsAdapterListener listener, Post alert) { this.listener = listener; this.alert = alert; }
}
