/*
 * Shows a list of top videos from its own copy of the given list, capped at maxItems, instead of a
 * diffed list. Each row is inflated from item_top_video with a press effect. It is bound with an
 * optional one-based rank, New and Exclusive badges, title, formatted view and like counts, and a
 * poster from PosterBinder. Taps go to the TopVideoClickListener and long presses to an optional
 * ItemLongClickListener.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.DateUtils2;
import com.pelrolia.quarante2tv.ui.common.ItemLongClickListener;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import imaging.PosterBinder;

import java.util.ArrayList;
import java.util.List;

public final class TopVideoAdapter extends RecyclerView.Adapter<TopVideoViewHolder> {

    private final TopVideoClickListener listener;
    private final boolean showRank;
    /** Max items to display; extra items are ignored. */
    private final int maxItems;
    private final List<Video2> items = new ArrayList<>();
    private ItemLongClickListener longClickListener;

    public TopVideoAdapter(TopVideoClickListener listener, boolean showRank, int maxItems) {
        this.listener = listener;
        this.showRank = showRank;
        this.maxItems = maxItems;
    }

    public void setLongClickListener(@Nullable ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Copies at most maxItems videos into its own list: 15 videos with maxItems 10 keep the first
     * 10, 4 videos keep all 4, and null leaves the list empty. A negative maxItems makes subList
     * throw.
     */
    public void setItems(List<Video2> videos) {
        items.clear();
        if (videos != null) {
            int end = Math.min(videos.size(), maxItems);
            items.addAll(videos.subList(0, end));
        }
        // Every row is rebound, because no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TopVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_top_video, parent, false);
        ViewUtils.applyPressEffect(view);
        return new TopVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopVideoViewHolder holder, int position) {
        Video2 video = items.get(position);
        if (video == null) return;

        // Ranks are one-based: position 0 shows "1". When ranks are off, the text's parent view is
        // hidden rather than the text itself.
        holder.tvTop.setText(String.valueOf(position + 1));
        ((View) holder.tvTop.getParent()).setVisibility(showRank ? View.VISIBLE : View.GONE);

        holder.badgeNew.setVisibility(DateUtils2.isNew(video) ? View.VISIBLE : View.GONE);
        holder.badgeExclusive.setVisibility(video.isExclusive() ? View.VISIBLE : View.GONE);
        // The exclusive badge gets a 4dp start gap only when the New badge is also visible,
        // converted to pixels by screen density (at 2.75 that is 11 px); otherwise the gap is
        // reset to 0 for recycled rows.
        if (holder.badgeExclusive.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) holder.badgeExclusive.getLayoutParams())
                    .setMarginStart(DateUtils2.isNew(video) ? (int) (4 * holder.itemView.getResources().getDisplayMetrics().density) : 0);
        }

        holder.tvTitle.setText(video.getTitle() != null ? video.getTitle() : "");

        long displayViews = video.getAdjustedViewCount();
        String viewsText = formatCount(displayViews);
        holder.tvViews.setText(viewsText);
        
        long displayLikes = video.getAdjustedLikeCount();
        String likesText = formatCount(displayLikes);
        holder.tvLikes.setText(likesText);

        PosterBinder.bindPoster(holder.img, video);

        // Listeners are set on each bind to capture this row's video. A long press is consumed
        // only when a long-click listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(video);
        });
        holder.itemView.setOnLongClickListener(view -> {
            if (longClickListener == null) return false;
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            longClickListener.onItemLongClick(video, view);
            return true;
        });
    }

    /**
     * Uses the same rules as HistoryAdapter.formatCount: 1,500,000 gives "1.5M", 2,000 gives "2K",
     * and 999 stays "999".
     */
    public static String formatCount(long count) {
        if (count >= 1_000_000) {
            return String.format("%.1f", count / 1_000_000.0).replaceAll(",0+$|.0+$", "") + "M";
        } else if (count >= 1_000) {
            return String.format("%.1f", count / 1_000.0).replaceAll(",0+$|.0+$", "") + "K";
        }
        return String.valueOf(count);
    }
}
