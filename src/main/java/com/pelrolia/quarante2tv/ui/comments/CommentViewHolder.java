/*
 * Holds the views of one comment row and fills them from a CommentRow, switching between top-level
 * and reply styling by the row type. bind gives each button a CommentClickListener2 of the
 * matching kind and the whole row a long-press lambda, so every gesture ends in the
 * CommentActions2 passed in. The holder keeps the last bound comment id and liked state between
 * binds. That lets it tell a fresh like on the same comment apart from a recycled view that now
 * shows another comment. formatRelativeDate turns the creation timestamp into a just-now, today,
 * yesterday or dated label.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Comment;

import app.util3.AvatarLoader;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CommentViewHolder extends RecyclerView.ViewHolder {
    /**
     * These hold the liked state and id from the previous bind. They are compared on the next bind
     * to detect a like toggle, and boundId starts at -1 before any bind.
     */
    private boolean boundLiked;
    private long boundId = -1;

    final View like;

    final ImageView likeIcon;

    final TextView likeCount;

    final View repliesChevron;

    final View repliesLoading;

    final View repliesToggle;

    final View thread;

    /**
     * Field initialisers run after super(view) has set itemView, so these lookups work alongside
     * the ones in the constructor.
     */
    final View avatarBox = itemView.findViewById(R.id.commentAvatarBox);

    final ImageView avatarPhoto = (ImageView) itemView.findViewById(R.id.commentAvatarPhoto);

    final TextView avatarInitials = (TextView) itemView.findViewById(R.id.commentAvatarInitials);

    final TextView author = (TextView) itemView.findViewById(R.id.commentAuthor);

    final TextView you = (TextView) itemView.findViewById(R.id.commentYou);

    final TextView time = (TextView) itemView.findViewById(R.id.commentTime);

    final TextView body = (TextView) itemView.findViewById(R.id.commentBody);

    final TextView reply = (TextView) itemView.findViewById(R.id.commentReply);

    final TextView repliesLabel = (TextView) itemView.findViewById(R.id.commentRepliesLabel);

    final View more = itemView.findViewById(R.id.commentMore);

    public CommentViewHolder(View view) {
        super(view);
        this.thread = view.findViewById(R.id.commentThread);
        this.like = view.findViewById(R.id.commentLike);
        this.likeIcon = (ImageView) view.findViewById(R.id.commentLikeIcon);
        this.likeCount = (TextView) view.findViewById(R.id.commentLikeCount);
        this.repliesToggle = view.findViewById(R.id.commentRepliesToggle);
        this.repliesChevron = view.findViewById(R.id.commentRepliesChevron);
        this.repliesLoading = view.findViewById(R.id.commentRepliesLoading);
    }

    /**
     * Call this on every bind and rebind. A row without a comment returns early and leaves the
     * previous content and listeners in place.
     */
    public final void bind(CommentRow row, CommentActions2 listener) {
        Comment comment = row.comment;
        if (comment == null) {
            return;
        }
        Context context = this.itemView.getContext();
        boolean isReply = row.type == RowType.REPLY;
        float density = context.getResources().getDisplayMetrics().density;
        // 0 and 8 are View.VISIBLE and View.GONE. The thread line shows only on replies.
        this.thread.setVisibility(isReply ? 0 : 8);
        // Replies get a smaller avatar (28dp instead of 38dp).
        int avatarSize = Math.round((isReply ? 28 : 38) * density);
        ViewGroup.LayoutParams layoutParams = this.avatarBox.getLayoutParams();
        // Layout params are reassigned only when the size changes, which avoids a relayout on
        // every bind. For example, density 2.75 gives round(104.5) = 105 px for a top-level
        // comment and 77 px for a reply.
        if (layoutParams.width != avatarSize) {
            layoutParams.width = avatarSize;
            layoutParams.height = avatarSize;
            this.avatarBox.setLayoutParams(layoutParams);
        }
        this.avatarInitials.setTextSize(isReply ? 11.0f : 14.0f);
        Comment.CommentAuthor commentAuthor = comment.getAuthor();
        ImageView imageView = this.avatarPhoto;
        TextView textView = this.avatarInitials;
        String username = commentAuthor.getDisplayName();
        String avatarUrl = commentAuthor.getAvatarUrl();
        AvatarLoader.bindAvatar(imageView, textView, username, avatarUrl);
        this.author.setText(commentAuthor.getDisplayName());
        this.you.setVisibility(comment.isMine() ? 0 : 8);
        this.time.setText(formatRelativeDate(context, comment.getCreatedAt()));
        TextView bodyView = this.body;
        Comment.CommentAuthor replyTo = comment.getReplyTo();
        CharSequence bodyText;
        if (replyTo == null) {
            bodyText = comment.getText();
        } else {
            // Prefix replies with a highlighted "@username" mention.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String mention = "@" + replyTo.getDisplayName();
            spannableStringBuilder.append((CharSequence) mention);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_theme_dark_primary)), 0, mention.length(), 33);
            // Both spans cover only the mention, so the appended space and comment text keep the
            // default style.
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mention.length(), 33);
            spannableStringBuilder.append(' ').append(comment.getText());
            bodyText = spannableStringBuilder;
        }
        bodyView.setText(bodyText);
        // Pop the heart only when this same comment has just become liked.
        boolean animateLike = this.boundId == comment.getId() && this.boundLiked != comment.isLiked() && comment.isLiked();
        // These are stored after the comparison above, so the next bind compares against this
        // comment's state.
        this.boundId = comment.getId();
        this.boundLiked = comment.isLiked();
        int likedColor = ContextCompat.getColor(context, R.color.comment_like);
        int idleColor = ContextCompat.getColor(context, R.color.overlay_light_60);
        this.likeIcon.setImageResource(comment.isLiked() ? R.drawable.ic_heart_24 : R.drawable.ic_heart_outline_24);
        this.likeIcon.setColorFilter(comment.isLiked() ? likedColor : idleColor);
        // A count of zero or less shows an empty label instead of a number.
        this.likeCount.setText(comment.getLikeCount() > 0 ? String.valueOf(comment.getLikeCount()) : "");
        this.likeCount.setTextColor(!comment.isLiked() ? idleColor : likedColor);
        // Own comments draw the like button at 45% alpha, but it keeps its click listener.
        this.like.setAlpha(comment.isMine() ? 0.45f : 1.0f);
        this.like.setContentDescription(context.getString(comment.isLiked() ? R.string.comments_cd_unlike : R.string.comments_cd_like));
        this.like.setOnClickListener(new CommentClickListener2(comment, listener));
        if (animateLike) {
            View icon = this.likeIcon;
            // Cancelling first makes the pop restart from 0.6 if an earlier one is still running.
            icon.animate().cancel();
            icon.setScaleX(0.6f);
            icon.setScaleY(0.6f);
            // The icon scales from 0.6 to 1.0 over 320 ms. The overshoot tension of 3.0 makes it
            // swell past full size before settling.
            icon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(320L).setInterpolator(new OvershootInterpolator(3.0f)).start();
        }
        this.reply.setOnClickListener(new CommentClickListener2(listener, comment, 1));
        // Reply rows never show the toggle, whatever their reply count.
        boolean showRepliesToggle = !isReply && comment.getReplyCount() > 0;
        this.repliesToggle.setVisibility(showRepliesToggle ? 0 : 8);
        if (showRepliesToggle) {
            // A collapsed row uses the plural resource. Its quantity form is chosen from the reply
            // count, and the count is also passed as the format argument.
            this.repliesLabel.setText(row.expanded ? context.getString(R.string.comments_hide_replies) : context.getResources().getQuantityString(R.plurals.comments_view_replies, comment.getReplyCount(), Integer.valueOf(comment.getReplyCount())));
            // The chevron turns 180 degrees between the collapsed and expanded states.
            this.repliesChevron.setRotation(row.expanded ? -90.0f : 90.0f);
            // While replies load, the progress view replaces the chevron.
            this.repliesChevron.setVisibility(row.loading ? 8 : 0);
            this.repliesLoading.setVisibility(row.loading ? 0 : 8);
            this.repliesToggle.setOnClickListener(new CommentClickListener2(listener, comment, 2));
        }
        // Visibility and listener are set again on every bind because the holder is recycled
        // between comments.
        this.more.setVisibility(0);
        this.more.setOnClickListener(new CommentClickListener2(listener, comment, 3));
        // Same effect as CommentLongClickListener with kind 0: the press is always consumed.
        this.itemView.setOnLongClickListener(v -> { listener.onCommentLongClick(comment); return true; });
    }

    /**
     * Sorts a millisecond timestamp into buckets. Zero or less gives an empty string, and under a
     * minute old gives just now. After that it checks the same calendar day, then the previous
     * calendar day, and otherwise returns a date label that shows the year only when it differs
     * from the current one.
     */
    private static String formatRelativeDate(Context context, long when) {
        if (when <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        // The now >= when check keeps timestamps ahead of the device clock out of the just-now
        // case, so they fall through to the day comparisons.
        if (now - when < 60000 && now >= when) {
            return context.getString(R.string.comments_just_now);
        }
        Date date = new Date(when);
        Locale french;
        // Times are 24-hour and month names French whatever the device locale. Both formats use
        // the default time zone.
        String time = new SimpleDateFormat("HH:mm", french = Locale.FRENCH).format(date);
        Calendar creationCal = Calendar.getInstance();
        creationCal.setTimeInMillis(when);
        Calendar currentCal = Calendar.getInstance();
        // Fields 1 and 6 are Calendar.YEAR and Calendar.DAY_OF_YEAR. Comparing both means the same
        // calendar day, so 23:59 yesterday and 00:01 today land in different buckets although they
        // are two minutes apart.
        if (creationCal.get(1) == currentCal.get(1) && creationCal.get(6) == currentCal.get(6)) {
            return context.getString(R.string.comments_today_at, time);
        }
        Calendar yesterdayCal = Calendar.getInstance();
        // Stepping the day of year back by one also adjusts the year, so a comment from 31
        // December counts as yesterday on 1 January.
        yesterdayCal.add(6, -1);
        if (creationCal.get(1) == yesterdayCal.get(1) && creationCal.get(6) == yesterdayCal.get(6)) {
            return context.getString(R.string.comments_yesterday_at, time);
        }
        // Omit the year for dates in the current year.
        String pattern = creationCal.get(1) == currentCal.get(1) ? "d MMM" : "d MMM yyyy";
        String dateStr = new SimpleDateFormat(pattern, french).format(date);
        return context.getString(R.string.comments_date_at, dateStr, time);
    }
}
