/*
 * Immutable row model for the alert feed. Which fields are meaningful depends on type, and id
 * gives the list a stable key for each row.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import com.pelrolia.quarante2tv.model.Post;

/** Une ligne du fil : en-tête, date (millis), alerte ou pied, avec son identifiant stable. */
public final class AlertListItem {
    public final int type;
    public final Post alert;
    public final long millis;
    public final long id;

    public AlertListItem(int type, Post alert, long millis, long id) {
        this.type = type;
        this.alert = alert;
        this.millis = millis;
        this.id = id;
    }
}
