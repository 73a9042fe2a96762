/*
 * Holds the four views of an item_search_person card, found once when the holder is created.
 * PersonAdapter sets the name and role texts and passes the photo and initials views together to
 * the avatar loader.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Holder d’une carte de personne : photo ou initiales, nom et rôle. */
public final class PersonViewHolder extends RecyclerView.ViewHolder {

    final ImageView photo;
    final TextView initials;
    final TextView name;
    final TextView role;

    public PersonViewHolder(View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.personPhoto);
        initials = itemView.findViewById(R.id.personInitials);
        name = itemView.findViewById(R.id.personName);
        role = itemView.findViewById(R.id.personRole);
    }
}
