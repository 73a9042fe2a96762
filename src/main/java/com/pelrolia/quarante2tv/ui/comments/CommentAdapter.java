/*
 * Renders the comment list as a ListAdapter whose rows are diffed through DIFF and keyed by each
 * row's own id. Comment and reply rows share one view holder type. Every other row uses the "more"
 * holder, which shows either a centred loading footer or a thread line with a load-more button.
 * That button passes the row's parentId to the listener.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class CommentAdapter extends ListAdapter<CommentRow, RecyclerView.ViewHolder> {

    /**
     * View type codes: comment and reply rows use 0, and every other row type uses 1.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_MORE = 1;

    private static final DiffUtil.ItemCallback<CommentRow> DIFF = new DiffItemCallback(0);

    private final CommentActions2 listener;

    public CommentAdapter(CommentActions2 listener) {
        super(DIFF);
        this.listener = listener;
        // Stable ids let RecyclerView keep holders and animations across list updates. The ids
        // come from CommentRow.getItemId, so each row needs a distinct id.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        return getItem(position).getItemId();
    }

    @Override
    public final int getItemViewType(int position) {
        RowType t = getItem(position).type;
        // COMMENT and REPLY map to TYPE_COMMENT, and any other RowType, including LOADING, maps to
        // TYPE_MORE.
        return (t == RowType.COMMENT || t == RowType.REPLY) ? TYPE_COMMENT : TYPE_MORE;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        if (vt == TYPE_COMMENT) {
            return new CommentViewHolder(inf.inflate(R.layout.item_comment, parent, false));
        }
        return new CommentMoreViewHolder(inf.inflate(R.layout.item_comment_more, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CommentRow row = getItem(position);
        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(row, listener);
            return;
        }

        final CommentMoreViewHolder h = (CommentMoreViewHolder) holder;
        final CommentActions2 l = listener;

        // A LOADING row is the list footer. Only the centred footer spinner is shown, and the
        // method returns before the button is wired.
        final boolean isFooter = row.type == RowType.LOADING;
        ((LinearLayout) h.itemView).setGravity(isFooter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        h.thread.setVisibility(isFooter ? View.GONE : View.VISIBLE);
        h.button.setVisibility(isFooter ? View.GONE : View.VISIBLE);
        h.footer.setVisibility(isFooter ? View.VISIBLE : View.GONE);
        if (isFooter) return;

        // While this thread's replies are loading, the spinner shows and the button is disabled,
        // so it cannot be tapped again until the row is rebound.
        h.loading.setVisibility(row.loading ? View.VISIBLE : View.GONE);
        h.button.setEnabled(!row.loading);
        // In CommentItemListener this click asks the view model to load more replies for the
        // thread with this parent id.
        h.button.setOnClickListener(v -> l.onCommentOpened(row.parentId));
    }
}
