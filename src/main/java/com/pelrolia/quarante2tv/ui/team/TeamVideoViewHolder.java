/*
 * RecyclerView view holder that looks up the five views of a team video row once at creation, so
 * binding can reuse them without repeated findViewById calls.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class TeamVideoViewHolder extends RecyclerView.ViewHolder {

    final ImageView thumb;

    final TextView position;

    final TextView duration;

    final TextView title;

    final TextView meta;

    public TeamVideoViewHolder(View view) {
        // The item layout must contain all five ids; findViewById returns null for a missing one,
        // leaving that field null.
        super(view);
        this.thumb = (ImageView) view.findViewById(R.id.teamVideoThumb);
        this.position = (TextView) view.findViewById(R.id.teamVideoPosition);
        this.duration = (TextView) view.findViewById(R.id.teamVideoDuration);
        this.title = (TextView) view.findViewById(R.id.teamVideoTitle);
        this.meta = (TextView) view.findViewById(R.id.teamVideoMeta);
    }
}
