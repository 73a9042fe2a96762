/*
 * Holds the row that shows the filter chips, keeping a reference to the container they are added
 * to.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Row holding the filter chips. */
public final class FilterViewHolder extends RecyclerView.ViewHolder {
    final LinearLayout container;

    public FilterViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.shootFilters);
    }
}
