/*
 * Looks up the member row's views once per inflated row, so TeamSectionAdapter can bind avatar,
 * name, role and meta line without repeated searches.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class TeamMemberViewHolder extends RecyclerView.ViewHolder {

    final ImageView photo;
    final TextView initials;
    final TextView name;
    final TextView role;
    /**
     * Holds the combined video-count and join-date text; it is hidden when both are absent.
     */
    final TextView meta;

    public TeamMemberViewHolder(View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.teamPhoto);
        initials = itemView.findViewById(R.id.teamInitials);
        name = itemView.findViewById(R.id.teamName);
        role = itemView.findViewById(R.id.teamRole);
        meta = itemView.findViewById(R.id.teamMeta);
    }
}
