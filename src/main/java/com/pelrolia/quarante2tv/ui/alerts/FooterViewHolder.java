/*
 * Caches the footer's spinner and message views when the holder is created, so each bind only
 * toggles the spinner and sets the text without searching the view tree again.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Pied du fil : roue de chargement, « réessayer » ou « à jour ». */
public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public final View spinner;
    public final TextView text;

    public FooterViewHolder(View itemView) {
        super(itemView);
        spinner = itemView.findViewById(R.id.alertFooterSpinner);
        text = itemView.findViewById(R.id.alertFooterText);
    }
}
