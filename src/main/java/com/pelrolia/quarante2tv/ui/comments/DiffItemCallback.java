/*
 * Compares old and new list items for DiffUtil across thirteen item shapes: comment rows,
 * downloads, categories, several video lists, reels, two member lists, search results and
 * watch-list entries. areItemsTheSame matches two items as the same entity, usually by id.
 * areContentsTheSame is consulted by DiffUtil only for pairs that passed that check, and it
 * compares the fields the matching row displays. Only the reels branch supplies a change payload,
 * which lets that adapter refresh its counters without a full rebind. The kind passed at
 * construction must fit the list's item type, because every branch casts without checking.
 */
package com.pelrolia.quarante2tv.ui.comments;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import com.pelrolia.quarante2tv.data.offline.DownloadItem;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.reels.ReelsAdapter;
import com.pelrolia.quarante2tv.ui.search.SearchResultItem;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListItem;

/**
 * Diff callback shared by several lists; {@code kind} selects which item type is compared.
 */
public final class DiffItemCallback extends DiffUtil.ItemCallback {
    /**
     * 0 is CommentRow, 1 DownloadItem and 2 Category. 3, 4, 5, 7 and 11 are Video2, each comparing
     * a different field set. 6 is Video, 8 and 10 are Member, 9 is SearchResultItem, and any other
     * value is WatchListItem.
     */
    public final int kind;

    public DiffItemCallback(int kind) {
        this.kind = kind;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // True means the bound row is left as drawn. False makes DiffUtil report a change, so the
        // adapter rebinds that position.
        switch (this.kind) {
            case 0: {
                CommentRow oldRow = (CommentRow) oldItem;
                CommentRow newRow = (CommentRow) newItem;
                // Delegates entirely to CommentRow.equals, so whatever that method compares
                // decides whether a comment row rebinds.
                return oldRow.equals(newRow);
            }
            case 1: {
                DownloadItem oldDownload = (DownloadItem) oldItem;
                DownloadItem newDownload = (DownloadItem) newItem;
                // Only status, the two byte counts and the completion time are compared. A change
                // in any other DownloadItem field leaves the row as drawn.
                return oldDownload.getStatus() == newDownload.getStatus() && oldDownload.getDownloadedBytes() == newDownload.getDownloadedBytes() && oldDownload.getTotalBytes() == newDownload.getTotalBytes() && oldDownload.getCompletedAt() == newDownload.getCompletedAt();
            }
            case 2: {
                Category oldCategory = (Category) oldItem;
                Category newCategory = (Category) newItem;
                String oldName = oldCategory.getName();
                if (oldName == null) {
                    oldName = "";
                }
                String newName = newCategory.getName();
                if (newName == null) {
                    newName = "";
                }
                // A null name and an empty one count as equal here, and the same holds for the
                // image URL below.
                if (oldName.equals(newName)) {
                    String oldImageUrl = oldCategory.getImageUrl();
                    if (oldImageUrl == null) {
                        oldImageUrl = "";
                    }
                    String newImageUrl = newCategory.getImageUrl();
                    if (newImageUrl == null) {
                        newImageUrl = "";
                    }
                    if (oldImageUrl.equals(newImageUrl)) {
                        return true;
                    }
                }
                return false;
            }
            case 3: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                // The cheap numeric checks on views and duration run before any string work.
                if (oldVideo.getViewCount() != newVideo.getViewCount() || oldVideo.getDuration() != newVideo.getDuration()) {
                    return false;
                }
                String oldTitle = oldVideo.getTitle();
                if (oldTitle == null) {
                    oldTitle = "";
                }
                String newTitle = newVideo.getTitle();
                if (newTitle == null) {
                    newTitle = "";
                }
                if (oldTitle.equals(newTitle)) {
                    String oldThumbnailUrl = oldVideo.getThumbnailUrl();
                    if (oldThumbnailUrl == null) {
                        oldThumbnailUrl = "";
                    }
                    String newThumbnailUrl = newVideo.getThumbnailUrl();
                    if (newThumbnailUrl == null) {
                        newThumbnailUrl = "";
                    }
                    if (oldThumbnailUrl.equals(newThumbnailUrl)) {
                        // The category string is the last field checked in this branch.
                        String oldChannelName = oldVideo.getCategory();
                        if (oldChannelName == null) {
                            oldChannelName = "";
                        }
                        String newChannelName = newVideo.getCategory();
                        if (newChannelName == null) {
                            newChannelName = "";
                        }
                        if (oldChannelName.equals(newChannelName)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            case 4: {
                // Same fields as kind 3 except the category, so a category change alone does not
                // rebind these rows.
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                String oldTitle = oldVideo.getTitle();
                if (oldTitle == null) {
                    oldTitle = "";
                }
                String newTitle = newVideo.getTitle();
                if (newTitle == null) {
                    newTitle = "";
                }
                if (oldTitle.equals(newTitle)) {
                    String oldThumbnailUrl = oldVideo.getThumbnailUrl();
                    if (oldThumbnailUrl == null) {
                        oldThumbnailUrl = "";
                    }
                    String newThumbnailUrl = newVideo.getThumbnailUrl();
                    if (newThumbnailUrl == null) {
                        newThumbnailUrl = "";
                    }
                    if (oldThumbnailUrl.equals(newThumbnailUrl) && oldVideo.getDuration() == newVideo.getDuration() && oldVideo.getViewCount() == newVideo.getViewCount()) {
                        return true;
                    }
                }
                return false;
            }
            case 5: {
                // Extends the title, thumbnail, views and duration check with the description.
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                String oldTitle = oldVideo.getTitle();
                if (oldTitle == null) {
                    oldTitle = "";
                }
                String newTitle = newVideo.getTitle();
                if (newTitle == null) {
                    newTitle = "";
                }
                if (oldTitle.equals(newTitle)) {
                    String oldDescription = oldVideo.getDescription();
                    if (oldDescription == null) {
                        oldDescription = "";
                    }
                    String newDescription = newVideo.getDescription();
                    if (newDescription == null) {
                        newDescription = "";
                    }
                    if (oldDescription.equals(newDescription)) {
                        String oldThumbnailUrl = oldVideo.getThumbnailUrl();
                        if (oldThumbnailUrl == null) {
                            oldThumbnailUrl = "";
                        }
                        String newThumbnailUrl = newVideo.getThumbnailUrl();
                        if (newThumbnailUrl == null) {
                            newThumbnailUrl = "";
                        }
                        // All five fields must match. For example, a view count going from 10 to
                        // 11 with nothing else changed still rebinds the row.
                        if (oldThumbnailUrl.equals(newThumbnailUrl) && oldVideo.getViewCount() == newVideo.getViewCount() && oldVideo.getDuration() == newVideo.getDuration()) {
                            return true;
                        }
                    }
                }
                return false;
            }
            case 6: {
                Video oldVideo = (Video) oldItem;
                Video newVideo = (Video) newItem;
                // getVideoUrl is dereferenced directly, so it must be non-null for both items. The
                // featured image may be null because Objects.equals handles that.
                if (oldVideo.getLikeCount() != newVideo.getLikeCount() || oldVideo.getCommentCount() != newVideo.getCommentCount() || oldVideo.getShareCount() != newVideo.getShareCount() || !oldVideo.getVideoUrl().equals(newVideo.getVideoUrl()) || !Objects.equals(oldVideo.getFeaturedImage(), newVideo.getFeaturedImage())) {
                    return false;
                }
                return true;
            }
            case 7: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                // Only title and duration count, so view changes alone leave these rows untouched.
                // Titles are not normalised here, so a null title and an empty one differ.
                if (Objects.equals(oldVideo.getTitle(), newVideo.getTitle()) && oldVideo.getDuration() == newVideo.getDuration()) {
                    return true;
                }
                return false;
            }
            case 8: {
                Member oldMember = (Member) oldItem;
                Member newMember = (Member) newItem;
                // Name and role only. Both getters must return non-null values for both members.
                if (!oldMember.getFullName().equals(newMember.getFullName()) || !oldMember.getRole().equals(newMember.getRole())) {
                    return false;
                }
                return true;
            }
            case 9: {
                SearchResultItem oldResult = (SearchResultItem) oldItem;
                SearchResultItem newResult = (SearchResultItem) newItem;
                // Identity already covers type and text, so only the subtitle and image remain to
                // compare.
                return Objects.equals(oldResult.subtitle, newResult.subtitle) && Objects.equals(oldResult.imageUrl, newResult.imageUrl);
            }
            case 10: {
                Member oldMember = (Member) oldItem;
                Member newMember = (Member) newItem;
                // This member list also compares the video count, the two position flags and the
                // photo, which may be null on either side.
                if (!oldMember.getFullName().equals(newMember.getFullName()) || oldMember.getVideosCount() != newMember.getVideosCount() || oldMember.isFront() != newMember.isFront() || oldMember.isBehind() != newMember.isBehind() || !Objects.equals(oldMember.getPhotoUrl(), newMember.getPhotoUrl())) {
                    return false;
                }
                return true;
            }
            case 11: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                // Views and duration only. A title or thumbnail change alone does not rebind these
                // rows.
                return oldVideo.getViewCount() == newVideo.getViewCount() && oldVideo.getDuration() == newVideo.getDuration();
            }
            default: {
                WatchListItem oldEntry = (WatchListItem) oldItem;
                WatchListItem newEntry = (WatchListItem) newItem;
                // A watch-list entry wraps a Video2. The video fields and the entry's own
                // timestamps and saved progress must all match.
                Video2 oldVideo = oldEntry.video;
                Video2 newVideo = newEntry.video;
                String oldTitle = oldVideo.getTitle();
                if (oldTitle == null) {
                    oldTitle = "";
                }
                String newTitle = newVideo.getTitle();
                if (newTitle == null) {
                    newTitle = "";
                }
                if (oldTitle.equals(newTitle)) {
                    String oldChannelName = oldVideo.getCategory();
                    if (oldChannelName == null) {
                        oldChannelName = "";
                    }
                    String newChannelName = newVideo.getCategory();
                    if (newChannelName == null) {
                        newChannelName = "";
                    }
                    if (oldChannelName.equals(newChannelName)) {
                        String oldThumbnailUrl = oldVideo.getThumbnailUrl();
                        if (oldThumbnailUrl == null) {
                            oldThumbnailUrl = "";
                        }
                        String newThumbnailUrl = newVideo.getThumbnailUrl();
                        if (newThumbnailUrl == null) {
                            newThumbnailUrl = "";
                        }
                        if (oldThumbnailUrl.equals(newThumbnailUrl) && oldVideo.getViewCount() == newVideo.getViewCount() && oldVideo.getDuration() == newVideo.getDuration() && oldEntry.publishedAt == newEntry.publishedAt && oldEntry.addedAt == newEntry.addedAt) {
                            // -1 stands for "no saved progress"
                            PlaybackProgress oldProgress = oldEntry.progress;
                            long oldPosition = oldProgress == null ? -1L : oldProgress.getPositionMs();
                            PlaybackProgress newProgress = newEntry.progress;
                            // Old progress null against new position 0 gives -1 against 0, so the
                            // row rebinds. Null against null gives -1 against -1 and counts as
                            // unchanged.
                            if (oldPosition == (newProgress != null ? newProgress.getPositionMs() : -1L)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        }
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // True means DiffUtil treats the two as one entity, so the row is updated in place rather
        // than removed and inserted.
        switch (this.kind) {
            case 0: {
                CommentRow oldRow = (CommentRow) oldItem;
                CommentRow newRow = (CommentRow) newItem;
                // Type is compared as well as the item id, so rows of different RowType that share
                // an id stay distinct.
                return oldRow.type == newRow.type && oldRow.getItemId() == newRow.getItemId();
            }
            case 1: {
                DownloadItem oldDownload = (DownloadItem) oldItem;
                DownloadItem newDownload = (DownloadItem) newItem;
                // Downloads are matched by their video id.
                return oldDownload.getVideoId() == newDownload.getVideoId();
            }
            case 2: {
                Category oldCategory = (Category) oldItem;
                return oldCategory.getId() == ((Category) newItem).getId();
            }
            case 3: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                return oldVideo.getId() == newVideo.getId();
            }
            case 4: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                return oldVideo.getId() == newVideo.getId();
            }
            case 5: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                return oldVideo.getId() == newVideo.getId();
            }
            case 6: {
                Video oldVideo = (Video) oldItem;
                Video newVideo = (Video) newItem;
                return oldVideo.getId() == newVideo.getId();
            }
            case 7: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                return oldVideo.getId() == newVideo.getId();
            }
            case 8: {
                Member oldMember = (Member) oldItem;
                Member newMember = (Member) newItem;
                return oldMember.getId() == newMember.getId();
            }
            case 9: {
                SearchResultItem oldResult = (SearchResultItem) oldItem;
                SearchResultItem newResult = (SearchResultItem) newItem;
                // Search results are keyed by type plus text, so two results with the same type
                // and text count as one entity. text must be non-null on the old item.
                return oldResult.type == newResult.type && oldResult.text.equals(newResult.text);
            }
            case 10: {
                Member oldMember = (Member) oldItem;
                Member newMember = (Member) newItem;
                return oldMember.getId() == newMember.getId();
            }
            case 11: {
                Video2 oldVideo = (Video2) oldItem;
                Video2 newVideo = (Video2) newItem;
                return oldVideo.getId() == newVideo.getId();
            }
            default: {
                WatchListItem oldEntry = (WatchListItem) oldItem;
                WatchListItem newEntry = (WatchListItem) newItem;
                // Entries match on the wrapped video's id, so an entry whose timestamps or
                // progress changed keeps its row and only rebinds.
                return oldEntry.video.getId() == newEntry.video.getId();
            }
        }
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public Object getChangePayload(Object oldItem, Object newItem) {
        // DiffUtil calls this only for pairs whose identity matched but whose contents differed.
        switch (this.kind) {
            case 6:
                // Same video and thumbnail: only the stats changed, so ask for a partial rebind.
                Video oldVideo = (Video) oldItem;
                Video newVideo = (Video) newItem;
                // If the URL or featured image changed, this returns null, which means a full
                // rebind. If only the like, comment or share counts changed, it returns the stats
                // payload.
                return (oldVideo.getVideoUrl().equals(newVideo.getVideoUrl()) && Objects.equals(oldVideo.getFeaturedImage(), newVideo.getFeaturedImage())) ? ReelsAdapter.getPayloadStats() : null;
            default:
                // The inherited method returns null, so every other kind gets a full rebind on a
                // content change.
                return super.getChangePayload(oldItem, newItem);
        }
    }
}
