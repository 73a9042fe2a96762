/*
 * Binds Video2 items to compact result cards that show a poster, a title, a meta line, a duration
 * badge and an optional rank. Items are submitted through ListAdapter, which works out changes
 * with the DiffItemCallback held in DIFF. Each card's click is routed to the ResultClickListener
 * given at construction.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import java.util.ArrayList;

import imaging.PosterBinder;

public final class CardAdapter extends ListAdapter {

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(7);

    private final ResultClickListener listener;
    /**
     * When true, every card shows its 1-based position as a rank; this is fixed for the adapter's
     * lifetime.
     */
    private final boolean ranked;

    public CardAdapter(boolean ranked, ResultClickListener listener) {
        super(DIFF);
        this.ranked = ranked;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_card, parent, false);
        ViewUtils.applyPressEffect(view);
        return new CardViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder vh = (CardViewHolder) holder;
        Video2 video = (Video2) getItem(position);

        PosterBinder.bindPoster(vh.image, video);
        vh.title.setText(video.getTitle() != null ? video.getTitle() : "");

        // Parts are added only when present and are joined with " · ". For example, category "
        // News " and a positive view count give "News · " followed by the formatted views string;
        // with neither, the line is empty.
        ArrayList parts = new ArrayList();
        if (video.getCategory() != null && !video.getCategory().trim().isEmpty()) {
            parts.add(video.getCategory().trim());
        }
        if (video.getAdjustedViewCount() > 0) {
            parts.add(vh.itemView.getContext().getString(
                    R.string.search_meta_views, NumberFormatUtils.formatCount(video.getAdjustedViewCount())));
        }
        vh.meta.setText(TextUtils.join(" · ", parts));

        String duration = NumberFormatUtils.formatDuration(video.getDuration());
        vh.duration.setText(duration);
        // An empty formatted duration hides the badge instead of leaving a blank chip.
        vh.duration.setVisibility(duration.isEmpty() ? View.GONE : View.VISIBLE);

        vh.rank.setVisibility(ranked ? View.VISIBLE : View.GONE);
        if (ranked) {
            // The rank comes from the adapter position, so the item at position 0 shows 1.
            vh.rank.setText(String.valueOf(position + 1));
        }

        // The listener is set again on every bind because holders are recycled; the lambda
        // captures this bind's video.
        vh.itemView.setOnClickListener(v -> listener.onItemClick(video));
    }
}
