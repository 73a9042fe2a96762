package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/**
 * Adaptateur de la rangée de suggestions en tête de liste.
 *
 * <p>Les données restent côté {@link SuggestionsAdapter} : cet adaptateur ne
 * fait qu'afficher ou retirer la rangée.
 */
public final class SuggestionsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SuggestionsAdapter inner;
    private boolean shown;

    public SuggestionsAdapter2(SuggestionsAdapter inner) {
        this.inner = inner;
    }

    /** Montre ou retire la rangée. */
    public final void setShown(boolean shown) {
        // Returning early on an unchanged value avoids announcing an insertion or removal that did
        // not happen, which would desync the item count.
        if (this.shown == shown) return;
        this.shown = shown;
        if (shown) notifyItemInserted(0);
        else notifyItemRemoved(0);
    }

    @Override
    public final int getItemCount() {
        // The count is 0 or 1 and must match the insert/remove calls made in setShown.
        return shown ? 1 : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_watchlist_suggestions, parent, false);
        float density = parent.getResources().getDisplayMetrics().density;
        // 16 dp in pixels; at density 2.0 this gives 32 px.
        int margin    = Math.round(16f * density);

        // Full width, wrap-content height.
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        // Déborde de 16 dp de chaque côté, compensé par le padding interne.
        lp.leftMargin=lp.rightMargin=-margin;
        lp.topMargin = Math.round(14f * density);
        view.setLayoutParams(lp);
        // The inner padding equals the negative side margins, so content stays aligned with the
        // list while the row spans edge to edge.
        view.setPadding(margin, 0, margin, Math.round(6f * density));

        // The same margin is passed on so the inner row can pad its own content to match.
        SuggestionsAdapter.setupSuggestionsRow(view, inner, margin, R.string.watchlist_suggestions_title_more);

        return new SuggestionsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rien à lier : le contenu est posé à la création.
    }
}
