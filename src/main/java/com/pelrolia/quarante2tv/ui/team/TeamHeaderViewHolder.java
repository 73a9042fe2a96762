package com.pelrolia.quarante2tv.ui.team;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.n2_2;

import com.pelrolia.quarante2tv.R;

/**
 * Holds the member count line of the team header.
 */
public final class TeamHeaderViewHolder extends n2_2 {

    final TextView count;

    public TeamHeaderViewHolder(View itemView) {
        super(itemView);
        count = itemView.findViewById(R.id.teamCount);
    }
}
