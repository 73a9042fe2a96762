/*
 * Holds the footer row's load-more button and message text, found by id once when the holder is
 * built so binding can reuse them.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.button.MaterialButton;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    final MaterialButton button;
    final TextView message;

    public FooterViewHolder(View v) {
        super(v);
        button = v.findViewById(R.id.btnLoadMore);
        message = v.findViewById(R.id.tvFooterMessage);
    }
}
