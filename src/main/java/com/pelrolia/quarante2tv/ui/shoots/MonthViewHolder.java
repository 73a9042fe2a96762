/*
 * Holds the month separator row and its single label, looked up once when the holder is created.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Month separator row. */
public final class MonthViewHolder extends RecyclerView.ViewHolder {
    final TextView month;

    public MonthViewHolder(@NonNull View itemView) {
        super(itemView);
        month = itemView.findViewById(R.id.shootMonth);
    }
}
