/*
 * Presents one ready-made view as a single-row adapter whose content is never rebound. The same
 * header instance is handed to every holder this adapter creates, so it is first removed from any
 * earlier parent.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderAdapter extends RecyclerView.Adapter<HeaderViewHolder> {
    private final View header;

    public HeaderAdapter(View header) {
        this.header = header;
    }

    @Override
    public int getItemCount() { return 1; }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Detach the header from any previous parent before reusing it
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }

        // The view must be parentless before a holder's item view is attached, since a view can
        // belong to only one ViewGroup.
        HeaderViewHolder holder = new HeaderViewHolder(this, header);

        // The holder owns the shared header instance, so it is kept out of the recycle pool, where
        // it could be handed to another position.
        holder.setIsRecyclable(false);

        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {}
}
