package com.pelrolia.quarante2tv.ui.reels;

import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.ui.comments.CommentsFragment;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import callbacks.ExpandStateAction;

/**
 * One full-screen page: {@link PlayerView}, poster/progress/pause overlays, title, category,
 * description with its scrim, and the like/comment buttons with their counts.
 * The touch layer handles single tap (play/pause) and double tap (like + heart burst).
 * @see ReelsFragment#toggleReel
 * @see ReelsFragment#togglePlayPause
 */
public final class ReelViewHolder extends RecyclerView.ViewHolder {

    public final PlayerView player;
    public final ImageView poster;
    public final LinearProgressIndicator progress;
    private final View pauseIcon;
    private final View scrim;
    private final ExpandableTextView description;
    private final View descScroll;
    private final TextView title;
    private final TextView category;
    private final TextView likeCount;
    private final TextView commentCount;
    private final ImageView heartBurst;
    private final ImageView likeIcon;
    final ReelsAdapter adapter;
    private Video reel;

    public ReelViewHolder(final ReelsAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        player = itemView.findViewById(R.id.reelPlayer);
        poster = itemView.findViewById(R.id.reelPoster);
        progress = itemView.findViewById(R.id.reelProgress);
        pauseIcon = itemView.findViewById(R.id.reelPauseIcon);
        scrim = itemView.findViewById(R.id.reelScrim);
        description = itemView.findViewById(R.id.reelDescription);
        descScroll = itemView.findViewById(R.id.reelDescScroll);
        title = itemView.findViewById(R.id.reelTitle);
        category = itemView.findViewById(R.id.reelCategory);
        likeCount = itemView.findViewById(R.id.reelLikeCount);
        commentCount = itemView.findViewById(R.id.reelCommentCount);
        heartBurst = itemView.findViewById(R.id.reelHeartBurst);
        likeIcon = itemView.findViewById(R.id.reelLikeIcon);

        GestureDetector gestureDetector =
                new GestureDetector(itemView.getContext(), new ReelGestureListener(this, adapter));
        View touchZone = itemView.findViewById(R.id.reelTouch);
        // Touches on the touch layer go through the gesture detector (single/double tap).
        touchZone.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        View likeBtn = itemView.findViewById(R.id.reelLikeBtn);
        likeBtn.setOnClickListener(new ReelClickListener(this,0));
        View commentBtn = itemView.findViewById(R.id.reelCommentBtn);
        commentBtn.setOnClickListener(new ReelClickListener(this,1));

        // Tapping the scrim collapses the description.
        scrim.setOnClickListener(new ReelClickListener(this,2));
    }

    /**
     * Binds {@code video}: text fields, restored description/scrim state (from the adapter's tracked
     * expanded set), poster (cleared when none), pause-icon reset, and the like/comment state.
     * @see ReelsAdapter#onBindViewHolder
     */
    public void bind(final Video video) {
        this.reel = video;
        title.setText(video.getTitle());
        // The title is hidden when empty and is expected to be non-null.
        title.setVisibility(video.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        category.setText(video.getCategory());
        // The category is shown whenever it is non-null, even when empty.
        category.setVisibility(video.getCategory() != null ? View.VISIBLE : View.GONE);
        String desc = video.getDescription();
        // The description block only shows when there is a description.
        descScroll.setVisibility(desc != null ? View.VISIBLE : View.GONE);
        if (desc != null) {
            // Restore the expanded state from the adapter's expanded ids.
            description.bind(desc, ReelsAdapter.getExpandedIds(adapter).contains(video.getId()), new ExpandStateAction(12, this, video));
        }
        // This uses the same expanded check as the description. A reel with no description never
        // shows the scrim, even if its id is in the set.
        setScrimVisible(desc != null && ReelsAdapter.getExpandedIds(adapter).contains(video.getId()));
        // Holders are recycled, so the pause icon, progress and poster are reset on every bind.
        setPauseIconVisible(false);
        progress.setProgress(0);
        poster.setVisibility(View.VISIBLE);
        if (video.getFeaturedImage() != null) {
            Glide.with(poster).load(video.getFeaturedImage())
                    .centerCrop()
                    .into(poster);
        } else {
            // Cancel any in-flight load so a recycled row with a previously shown poster doesn't
            // keep the old bitmap.
            Glide.with(poster).clear(poster);
            // The drawable is also dropped after clear so no earlier image stays.
            poster.setImageDrawable(null);
        }
        // Binding never plays the like bump. Only a stats-payload update passes true.
        updateLikeState(video, false);
    }

    /** Updates the like icon, counts, and plays a subtle scale bump on a like flip ({@code animate}). */
    public void updateLikeState(final Video video, final boolean animate) {
        // This compares against the previously bound reel. After clear() that is null, so no bump
        // plays.
        boolean changedState = reel != null
                && reel.isLiked() != video.isLiked();
        // The stored reel is replaced so later comparisons and taps use the new state.
        reel = video;
        likeIcon.setImageResource(
                video.isLiked() ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
        itemView.findViewById(R.id.reelLikeBtn).setContentDescription(
                itemView.getContext().getString(
                        video.isLiked() ? R.string.reels_cd_unlike : R.string.reels_cd_like));
        likeCount.setText(NumberFormatUtils.formatCount(video.getLikeCount()));
        commentCount.setText(NumberFormatUtils.formatCount(video.getCommentCount()));
        if (animate && changedState) {
            // Cancelling first lets rapid like flips restart the bump from the current scale.
            likeIcon.animate().cancel();
            likeIcon.animate()
                    .scaleX(1.3f)
                    .scaleY(1.3f)
                    .setDuration(110)
                    .withEndAction(() -> likeIcon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140L).start())
                    .start();
        }
    }

    /** Resets recycled state: forget the bound reel, clear progress, show the poster again. */
    public void clear() {
        reel = null;
        progress.setProgress(0);
        // The poster stays visible until the first rendered frame hides it.
        poster.setVisibility(View.VISIBLE);
        setPauseIconVisible(false);
    }

    public static Video getReel(final ReelViewHolder holder) {
        return holder.reel;
    }

    public void setPauseIconVisible(final boolean visible) {
        pauseIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setScrimVisible(final boolean visible) {
        scrim.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Plays the brief double-tap heart burst: scale from 0.4× up to 1.15×, then fade out. */
    public static void animateHeartBurst(final ReelViewHolder holder) {
        // Cancel and reset so rapid double taps restart cleanly, since the fade leaves scale at
        // 1.4 and alpha at 0.
        holder.heartBurst.animate().cancel();
        holder.heartBurst.setVisibility(View.VISIBLE);
        holder.heartBurst.setScaleX(0.4f);
        holder.heartBurst.setScaleY(0.4f);
        holder.heartBurst.setAlpha(1f);
        holder.heartBurst.animate()
                .scaleX(1.15f).scaleY(1.15f)
                .setDuration(220)
                .withEndAction(new ReelAnimationEndAction(holder,1))
                .start();
    }

    /**
     * The fade lasts 260 ms while the heart keeps growing from 1.15× to 1.4×.
     */
    public static void animateHeartFadeOut(final ReelViewHolder holder) {
        holder.heartBurst.animate()
                .alpha(0f).scaleX(1.4f).scaleY(1.4f)
                .setDuration(260)
                .withEndAction(new ReelAnimationEndAction(holder,2))
                .start();
    }

    /** Comment button: opens the comments of the bound reel. */
    public static void openComments(final ReelViewHolder holder) {
        // Nothing happens when no reel is bound, as after clear().
        if (holder.reel != null) {
            ReelsActions listener = ReelsAdapter.getListener(holder.adapter);
            Video reel = holder.reel;
            CommentsFragment.show(((ReelsActionsImpl) listener).fragment.requireActivity(), reel.getId(), "reel", reel.getTitle(), 0L);
        }
    }

    public static void collapseDescription(final ReelViewHolder holder) {
        holder.description.collapse();
    }

    /** Like button: toggles the like of the bound reel. */
    public static void showDetail(final ReelViewHolder holder) {
        // The like button passes true here, while the double tap passes false.
        if (holder.reel != null) {
            ReelsActions listener = ReelsAdapter.getListener(holder.adapter);
            Video reel = holder.reel;
            ReelsFragment.toggleReel(((ReelsActionsImpl) listener).fragment, reel, true);
        }
    }

    public static void hideHeartBurst(final ReelViewHolder holder) {
        holder.heartBurst.setVisibility(View.GONE);
    }
}
