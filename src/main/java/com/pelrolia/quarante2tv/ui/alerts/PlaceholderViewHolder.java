/*
 * Wraps the fixed header row of the alerts list; the holder keeps no views because nothing in that
 * row changes between binds.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** En-tête fixe du fil (rien à lier). */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
