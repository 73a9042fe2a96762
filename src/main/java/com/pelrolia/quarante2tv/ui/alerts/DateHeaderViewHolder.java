/*
 * Keeps the date label of a separator row in the alerts list. The view is looked up once when the
 * holder is created, so each bind only sets its text.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Ligne « date » entre les alertes de jours différents. */
public final class DateHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView date;

    public DateHeaderViewHolder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.alertDate);
    }
}
