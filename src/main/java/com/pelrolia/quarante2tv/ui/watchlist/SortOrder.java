/*
 * Lists the watch list sort choices and maps each one to a comparator over WatchListItem. Each
 * choice carries a label, an icon and a group resource for the sort menu. Every comparator breaks
 * ties with NEWEST_ADDED, which orders by addedAt descending and then by video id ascending.
 * Time-like keys go through compareNullableTimes, which puts non-positive values last in either
 * direction.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.R;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public enum SortOrder {
    ADDED_DESC   (R.string.watchlist_sort_added_desc, R.drawable.ic_history_24, R.string.watchlist_sort_group_mine),
    ADDED_ASC    (R.string.watchlist_sort_added_asc, R.drawable.ic_history_24, R.string.watchlist_sort_group_mine),
    RESUME       (R.string.watchlist_sort_resume, R.drawable.ic_play_filled_24, R.string.watchlist_sort_group_mine),
    LIKES        (R.string.watchlist_sort_likes, R.drawable.ic_heart_outline_24, R.string.watchlist_sort_group_popular),
    COMMENTS     (R.string.watchlist_sort_comments, R.drawable.ic_comment_24, R.string.watchlist_sort_group_popular),
    VIEWS        (R.string.watchlist_sort_views, R.drawable.ic_eye, R.string.watchlist_sort_group_popular),
    PUBLISHED_DESC (R.string.watchlist_sort_published_desc, R.drawable.ic_calendar, R.string.watchlist_sort_group_date),
    PUBLISHED_ASC  (R.string.watchlist_sort_published_asc, R.drawable.ic_calendar, R.string.watchlist_sort_group_date),
    DURATION_ASC (R.string.watchlist_sort_duration_asc, R.drawable.ic_schedule_24, R.string.watchlist_sort_group_length),
    DURATION_DESC (R.string.watchlist_sort_duration_desc, R.drawable.ic_schedule_24, R.string.watchlist_sort_group_length),
    TITLE_ASC (R.string.watchlist_sort_title_asc, R.drawable.ic_text_sort_24, R.string.watchlist_sort_group_title);

    /**
     * String resource for the option's label.
     */
    public final int labelRes;
    /**
     * Drawable shown beside the label.
     */
    public final int iconRes;
    /**
     * String resource naming the menu group; options with equal groupRes belong to the same group.
     */
    public final int groupRes;

    SortOrder(int labelRes, int iconRes, int groupRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.groupRes = groupRes;
    }

    /**
     * TITLE_ASC builds a new French Collator on every call. ADDED_DESC and any unmatched value
     * return the shared NEWEST_ADDED.
     */
    public final Comparator<WatchListItem> comparator() {
        switch (this) {
            case ADDED_ASC:     return (a, b) -> compareAddedAsc(a, b);
            case PUBLISHED_DESC:return (a, b) -> comparePublishedDesc(a, b);
            case PUBLISHED_ASC: return (a, b) -> comparePublishedAsc(a, b);
            case VIEWS:         return (a, b) -> compareViewsDesc(a, b);
            case LIKES:         return (a, b) -> compareLikesDesc(a, b);
            // COMMENTS uses compareDurationDesc, whose code compares comment counts.
            case COMMENTS:      return (a, b) -> compareDurationDesc(a, b);
            // Both DURATION entries use the compareLastWatched pair, which compare getDuration
            // values.
            case DURATION_DESC: return (a, b) -> compareLastWatchedDesc(a, b);
            case DURATION_ASC:  return (a, b) -> compareLastWatchedAsc(a, b);
            case RESUME:        return (a, b) -> compareProgressDesc(a, b);
            case TITLE_ASC:     return buildTitleAscComparator();
            case ADDED_DESC:
            default:            return NEWEST_ADDED;
        }
    }

    /**
     * Longest getDuration first, with durations of zero or less placed last, then NEWEST_ADDED.
     */
    public static int compareLastWatchedDesc(WatchListItem a, WatchListItem b) {
        int timed = compareNullableTimes(a.getDuration(), b.getDuration(), true);
        if (timed != 0) {
            return timed;
        }
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Shortest first, and non-positive durations still go last. For example, durations 0, 90 and
     * 30 sort as 30, 90, 0.
     */
    public static int compareLastWatchedAsc(WatchListItem a, WatchListItem b) {
        int timed = compareNullableTimes(a.getDuration(), b.getDuration(), false);
        if (timed != 0) {
            return timed;
        }
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Newest publishedAt first by plain Long.compare. Non-positive dates fall after positive ones
     * here, but unlike the ascending case they are still ordered among themselves.
     */
    public static int comparePublishedDesc(WatchListItem a, WatchListItem b) {
        int compare = Long.compare(b.publishedAt, a.publishedAt);
        if (compare != 0) return compare;
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Oldest publication first. Through compareNullableTimes, non-positive dates go last instead
     * of first.
     */
    public static int comparePublishedAsc(WatchListItem a, WatchListItem b) {
        int timed = compareNullableTimes(a.publishedAt, b.publishedAt, false);
        if (timed != 0) return timed;
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Fully reverses NEWEST_ADDED, including its id tie-break, so items with equal addedAt order
     * by id descending.
     */
    public static int compareAddedAsc(WatchListItem a, WatchListItem b) {
        return NEWEST_ADDED.compare(b, a);
    }

    /**
     * Values of 0 or less count as missing. Two missing values compare equal, so the caller's
     * tie-break decides. One missing value sorts after the present one whatever the direction. For
     * example, a=0, b=5 returns 1 and puts a last; a=3, b=5 descending returns 1 and puts 5 first.
     */
    public static int compareNullableTimes(long a, long b, boolean descending) {
        boolean aMissing = a <= 0L;
        boolean bMissing = b <= 0L;
        if (aMissing || bMissing) {
            if (aMissing == bMissing) {
                return 0;
            }
            return aMissing ? 1 : -1;
        }
        return descending ? Long.compare(b, a) : Long.compare(a, b);
    }

    /**
     * Compares video comment counts, most comments first, then falls back to NEWEST_ADDED.
     */
    public static int compareDurationDesc(WatchListItem a, WatchListItem b) {
        int compare = Long.compare(b.video.getCommentCount(), a.video.getCommentCount());
        if (compare != 0) return compare;
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Null titles compare as empty strings, so untitled items sort before titled ones. Titles the
     * collator finds equal fall back to NEWEST_ADDED.
     */
    public static int compareTitle(Collator collator, WatchListItem a, WatchListItem b) {
        String ta = a.video.getTitle() != null ? a.video.getTitle() : "";
        String tb = b.video.getTitle() != null ? b.video.getTitle() : "";
        int compare = collator.compare(ta, tb);
        if (compare != 0) return compare;
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Most adjusted likes first, then NEWEST_ADDED.
     */
    public static int compareLikesDesc(WatchListItem a, WatchListItem b) {
        int compare = Integer.compare(b.video.getAdjustedLikeCount(), a.video.getAdjustedLikeCount());
        if (compare != 0) return compare;
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * Most adjusted views first, then NEWEST_ADDED.
     */
    public static int compareViewsDesc(WatchListItem a, WatchListItem b) {
        int compare = Long.compare(b.video.getAdjustedViewCount(), a.video.getAdjustedViewCount());
        if (compare != 0) return compare;
        return NEWEST_ADDED.compare(a, b);
    }

    /**
     * The base order and final tie-break for all other comparators: latest addedAt first, then
     * lower video id. For example, addedAt 200 comes before 100, and with equal addedAt, ids 7 and
     * 3 put 3 first.
     */
    private static final Comparator<WatchListItem> NEWEST_ADDED = (a, b) -> {
        int compare = Long.compare(b.addedAt, a.addedAt);
        if (compare != 0) return compare;
        return Long.compare(a.video.getId(), b.video.getId());
    };

    /**
     * PRIMARY strength ignores case and accents, so titles that differ only in those fall through
     * to NEWEST_ADDED.
     */
    private static Comparator<WatchListItem> buildTitleAscComparator() {
        Collator collator = Collator.getInstance(Locale.FRENCH);
        collator.setStrength(Collator.PRIMARY);
        return (a, b) -> compareTitle(collator, a, b);
    }

    /**
     * Items without progress get -1, so they sort after any item whose update time is above that.
     * Equal values fall back to NEWEST_ADDED.
     */
    public static int compareProgressDesc(WatchListItem a, WatchListItem b) {
        long ap = a.progress != null ? a.progress.getUpdatedAt() : -1L;
        long bp = b.progress != null ? b.progress.getUpdatedAt() : -1L;
        int compare = Long.compare(bp, ap);
        if (compare != 0) return compare;
        return NEWEST_ADDED.compare(a, b);
    }
}
