/*
 * Wraps the shared header view and keeps a reference to the HeaderAdapter that created this
 * holder.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final HeaderAdapter adapter;

    public HeaderViewHolder(HeaderAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
