/*
 * Shows a list of videos, diffed by a shared DiffItemCallback, as rows inflated from
 * item_video_row with a press effect. Binding loads the featured image with Glide and sets the
 * title, the New and Exclusive badges, and like and view counts formatted by NumberFormatUtils. It
 * also sets a duration label that is hidden when its text is empty. Taps go to the
 * VideoClickListener if one is set, and long presses go to an optional ItemLongClickListener.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.DateUtils2;
import com.pelrolia.quarante2tv.ui.common.ItemLongClickListener;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

public final class VideoRowAdapter extends ListAdapter<Video2, VideoRowViewHolder> {

    private final VideoClickListener listener;
    private ItemLongClickListener longClickListener;

    public VideoRowAdapter(VideoClickListener listener) {
        super(DIFF);
        this.listener = listener;
    }

    public void setLongClickListener(@Nullable ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @NonNull
    @Override
    public VideoRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_row, parent, false);
        ViewUtils.applyPressEffect(view);
        VideoRowViewHolder holder = new VideoRowViewHolder(view);
        // The holder's fields stay null until these lookups run, since its constructor does not
        // fill them.
        holder.badgeNew      = view.findViewById(R.id.badgeNew);
        holder.badgeExclusive= view.findViewById(R.id.badgeExclusive);
        holder.duration      = view.findViewById(R.id.txtRowDuration);
        holder.image         = view.findViewById(R.id.imgVideoRow);
        holder.title         = view.findViewById(R.id.txtVideoRowTitle);
        holder.likeCount     = view.findViewById(R.id.txtRowLikeCount);
        holder.viewCount     = view.findViewById(R.id.txtRowViewCount);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoRowViewHolder holder, int position) {
        Video2 video = getItem(position);
        
        // Use Glide with placeholder
        com.bumptech.glide.Glide.with(holder.image.getContext())
                .load(video.getFeaturedImage())
                .placeholder(R.drawable.bg_image_placeholder)
                .error(R.drawable.bg_image_placeholder)
                .into(holder.image);

        holder.title.setText(video.getTitle()!=null ? video.getTitle() : "");
        // Both badges are set on every bind, so a recycled row drops the badges of the video it
        // showed before.
        holder.badgeNew.setVisibility(DateUtils2.isNew(video)?View.VISIBLE:View.GONE);
        holder.badgeExclusive.setVisibility(video.isExclusive()?View.VISIBLE:View.GONE);

        // Use NumberFormatUtils for consistent formatting
        holder.likeCount.setText(NumberFormatUtils.formatCount(video.getAdjustedLikeCount()));
        holder.viewCount.setText(NumberFormatUtils.formatCount(video.getAdjustedViewCount()));
        
        // Show duration if available
        String durationText = NumberFormatUtils.formatDuration(video.getDuration());
        holder.duration.setText(durationText);
        // An empty formatted duration hides the label instead of leaving a blank slot.
        holder.duration.setVisibility(durationText.isEmpty() ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onVideoClick(video);
        });
        // With no long-click listener the press is not consumed; otherwise the handler gives
        // haptic feedback and consumes it.
        holder.itemView.setOnLongClickListener(view -> {
            if (longClickListener == null) return false;
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            longClickListener.onItemLongClick(video, view);
            return true;
        });
    }

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(5);
}
