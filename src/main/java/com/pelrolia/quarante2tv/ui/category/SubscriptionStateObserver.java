/*
 * Passes each Boolean received through b to the header adapter. Action code 0 sets the subscribed
 * flag and any other code sets the subscribing flag; either one re-binds the header.
 */
package com.pelrolia.quarante2tv.ui.category;

import androidx.lifecycle.g0_2;

public final class SubscriptionStateObserver implements g0_2 {
    public final int action;
    public final CategoryHeaderAdapter adapter;

    public SubscriptionStateObserver(CategoryHeaderAdapter categoryHeaderAdapter, int i) {
        this.action = i;
        this.adapter = categoryHeaderAdapter;
    }

    @Override
    public final void b(Object obj) {
        switch (this.action) {
            case 0:
                this.adapter.setSubscribed((Boolean) obj);
                return;
            default:
                this.adapter.setSubscribing((Boolean) obj);
                return;
        }
    }
}
