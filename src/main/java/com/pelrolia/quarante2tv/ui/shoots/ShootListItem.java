package com.pelrolia.quarante2tv.ui.shoots;

import com.pelrolia.quarante2tv.model.Event;

/** A row of the shoots list: a month separator or a shoot card. */
public final class ShootListItem {
    /**
     * Row kind; shoot is used for card rows and monthMillis for separator rows.
     */
    final int type;
    final Event shoot;
    final long monthMillis;

    public ShootListItem(int type, Event shoot, long monthMillis) {
        this.type = type;
        this.shoot = shoot;
        this.monthMillis = monthMillis;
    }
}
