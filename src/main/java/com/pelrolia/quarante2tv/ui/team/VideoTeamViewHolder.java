/*
 * Holds the video team row's photo, initials, name and position views, looked up once per inflated
 * row for VideoTeamAdapter to bind.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class VideoTeamViewHolder extends RecyclerView.ViewHolder {

    final ImageView photo;
    final TextView initials;
    final TextView name;
    /**
     * Receives the front, behind or both label as a string resource.
     */
    final TextView position;

    public VideoTeamViewHolder(View view) {
        super(view);
        photo = view.findViewById(R.id.teamPhoto);
        initials = view.findViewById(R.id.teamInitials);
        name = view.findViewById(R.id.teamName);
        position = view.findViewById(R.id.teamPosition);
    }
}
