/*
 * Holds one category row's icon and name views, which CategoryAdapter assigns after construction;
 * both start null.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView name;

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }
}
