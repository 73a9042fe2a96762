/*
 * Holds the seven views of a suggestion row, found once when the holder is created. The
 * thumbnail's fixed styling is also applied here, once, instead of on each bind.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {

    final ImageView icon;
    final ImageView thumb;
    final TextView initials;
    final ImageView photo;
    final TextView text;
    final TextView sub;
    final ImageButton action;

    public SuggestionViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.suggestionIcon);
        thumb = itemView.findViewById(R.id.suggestionThumb);
        initials = itemView.findViewById(R.id.suggestionInitials);
        photo = itemView.findViewById(R.id.suggestionPhoto);
        text = itemView.findViewById(R.id.suggestionText);
        sub = itemView.findViewById(R.id.suggestionSub);
        action = itemView.findViewById(R.id.suggestionAction);
        // Tuile de fond arrondie derrière la miniature.
        thumb.setBackgroundResource(R.drawable.bg_search_icon_tile);
        // Clipping to the outline, which comes from the background drawable by default, makes the
        // thumbnail image follow the tile's rounded shape instead of drawing square corners over
        // it.
        thumb.setClipToOutline(true);
    }
}
