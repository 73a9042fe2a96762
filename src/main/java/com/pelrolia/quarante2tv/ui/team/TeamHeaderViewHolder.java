/*
 * Caches the header row's count text view, which TeamSectionAdapter fills with the plural member
 * count on bind.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class TeamHeaderViewHolder extends RecyclerView.ViewHolder {

    final TextView count;

    public TeamHeaderViewHolder(View itemView) {
        super(itemView);
        count = itemView.findViewById(R.id.teamCount);
    }
}
