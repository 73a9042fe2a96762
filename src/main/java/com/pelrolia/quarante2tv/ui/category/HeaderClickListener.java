/*
 * Sends a header click back to the adapter according to the action code fixed at construction.
 * Code 0 passes on a subscribe click; any other code toggles whether the description is expanded.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.view.View;

public final class HeaderClickListener implements View.OnClickListener {
    public final int action;
    public final CategoryHeaderAdapter adapter;

    public HeaderClickListener(CategoryHeaderAdapter categoryHeaderAdapter, int i) {
        this.action = i;
        this.adapter = categoryHeaderAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CategoryHeaderAdapter.onSubscribeClick(this.adapter);
                return;
            default:
                CategoryHeaderAdapter.toggleDescription(this.adapter);
                return;
        }
    }
}
