package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.l1_2;

/**
 * Adapter that always has exactly one item: a view that already exists.
 */
public final class HeaderAdapter extends l1_2<HeaderViewHolder> {
    private final View header;

    public HeaderAdapter(View header) {
        this.header = header;
    }

    @Override
    public int d() { return 1; }

    @NonNull
    @Override
    public HeaderViewHolder v(@NonNull ViewGroup parent, int viewType) {
        // Detach the header from any previous parent before reusing it
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }

        HeaderViewHolder holder = new HeaderViewHolder(this, header);

        // Not recyclable, so the same header view is never handed to two holders.
        holder.s(false);

        return holder;
    }
    @Override
    public void t(@NonNull HeaderViewHolder holder, int position) {}
}
