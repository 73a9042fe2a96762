/*
 * CommentsViewModel keeps the comment state for one video: a paged list of top-level comments,
 * reply pages per parent, and sets of ids with a request in progress. Each user action sets a lock
 * or loading flag, often calls rebuildRows, and then calls CommentRepository with a callback
 * object. Those callbacks reach the private state through the static accessors. rebuildRows turns
 * the state into CommentRow entries and publishes them through the rows LiveData, so any change
 * only reaches the view after it runs. The LiveData values are set with setValue, so these methods
 * run on the main thread.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.pelrolia.quarante2tv.activities.MainActivityFilter;
import com.pelrolia.quarante2tv.data.comments.CommentRepository;
import com.pelrolia.quarante2tv.model.Comment;

import concurrency.InFlightIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * État de la liste des commentaires : fil de premier niveau paginé + réponses
 * repliées/dépliées, aplati en {@link CommentRow} pour la liste unique.
 */
public class CommentsViewModel extends AndroidViewModel {
    private static final int REPLIES_LIMIT = 20;
    /** Taille d'une page du fil. */
    public static final int PAGE_LIMIT = 15;
    public static final int PREVIEW_LIMIT = 5;
    private final CommentRepository repo;
    private long videoId;
    private boolean started;
    /**
     * This is the default page size. start replaces it with the caller's value before the first
     * load.
     */
    private int pageLimit = 15;
    /** Commentaires de premier niveau affichés. */
    private final List<Comment> top = new ArrayList();
    /**
     * Loaded replies, keyed by the top-level parent id. A present key, even with an empty list,
     * means the first reply page has arrived.
     */
    private final Map<Long, List<Comment>> replies = new HashMap();
    /**
     * Keyed by parent id. rebuildRows treats only Boolean.TRUE as "more replies available".
     */
    private final Map<Long, Boolean> repliesHasMore = new HashMap();
    /**
     * Ids of top-level comments whose replies are shown. Collapsing a thread keeps its loaded
     * replies in the map.
     */
    private final Set<Long> expanded = new HashSet();
    /**
     * Parent ids with a reply request in progress. loadReplies refuses a second request for the
     * same parent while an id is here.
     */
    private final Set<Long> loadingReplies = new HashSet();
    /**
     * Comment ids with a like request in progress. toggleLike ignores further taps on these ids.
     */
    private final Set<Long> likeInFlight = new HashSet();
    /**
     * Deletion locks are keyed by comment id. tryStart lets only one request per id through until
     * finish is called.
     */
    private final InFlightIds deleting = new InFlightIds();
    private final androidx.lifecycle.MutableLiveData rows = new androidx.lifecycle.MutableLiveData(new ArrayList());
    private final androidx.lifecycle.MutableLiveData status = new androidx.lifecycle.MutableLiveData(LoadStatus.LOADING);
    private final androidx.lifecycle.MutableLiveData total = new androidx.lifecycle.MutableLiveData();
    private final androidx.lifecycle.MutableLiveData posting = new androidx.lifecycle.MutableLiveData(Boolean.FALSE);
    private final androidx.lifecycle.MutableLiveData replyTarget = new androidx.lifecycle.MutableLiveData();
    /**
     * One-shot messages for the view. Callbacks wrap them in ConsumableContent.
     */
    private final androidx.lifecycle.MutableLiveData messages = new androidx.lifecycle.MutableLiveData();
    private final androidx.lifecycle.MutableLiveData posted = new androidx.lifecycle.MutableLiveData();
    private final InFlightIds reporting = new InFlightIds();
    /**
     * Hiding locks are keyed by author id, not comment id.
     */
    private final InFlightIds hiding = new InFlightIds();
    private boolean hasMore;
    /**
     * While true, rebuildRows appends a LOADING row and loadMore refuses to start another page.
     */
    private boolean loadingMore;
    /** Id de commentaire à déplier automatiquement après le prochain chargement. */
    private long pendingExpand;

    public CommentsViewModel(Application application) {
        super(application);
        this.repo = new CommentRepository(application);
    }

    /** Position du commentaire d'id donné dans la liste, ou -1. */
    public static int indexOfComment(long commentId, List list) {
        for (int i = 0; i < list.size(); i++) {
            if (((Comment) list.get(i)).getId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * These static accessors hand the callback classes the live collections and LiveData objects
     * themselves. A change made through them changes this view model's state but is only shown
     * after rebuildRows.
     */
    public static List getTopList(CommentsViewModel commentsViewModel) {
        return commentsViewModel.top;
    }

    public static Map getRepliesMap(CommentsViewModel commentsViewModel) {
        return commentsViewModel.replies;
    }

    /** Messages d'erreur / d'information à l'usage de la vue. */
    public static androidx.lifecycle.MutableLiveData getMessagesLive(CommentsViewModel commentsViewModel) {
        return commentsViewModel.messages;
    }

    public static void clearLoadingMore(CommentsViewModel commentsViewModel) {
        commentsViewModel.loadingMore = false;
    }

    /** Publication en cours. */
    public static androidx.lifecycle.MutableLiveData getPostingLive(CommentsViewModel commentsViewModel) {
        return commentsViewModel.posting;
    }

    /** Commentaire auquel répondre (null = commentaire de premier niveau). */
    public static androidx.lifecycle.MutableLiveData getReplyTargetLive(CommentsViewModel commentsViewModel) {
        return commentsViewModel.replyTarget;
    }

    /** Résultat de la dernière publication. */
    public static androidx.lifecycle.MutableLiveData getPostedLive(CommentsViewModel commentsViewModel) {
        return commentsViewModel.posted;
    }

    public static Set getLikeInFlightSet(CommentsViewModel commentsViewModel) {
        return commentsViewModel.likeInFlight;
    }

    public static Map getRepliesHasMoreMap(CommentsViewModel commentsViewModel) {
        return commentsViewModel.repliesHasMore;
    }

    /** Suppressions en cours (ids de commentaires). */
    public static InFlightIds getDeletingState(CommentsViewModel commentsViewModel) {
        return commentsViewModel.deleting;
    }

    /** Signalements en cours (ids de commentaires). */
    public static InFlightIds getReportingState(CommentsViewModel commentsViewModel) {
        return commentsViewModel.reporting;
    }

    /**
     * The first pass drops matching top-level comments along with their cached replies and
     * expanded flag, counting each as its reply count plus one. The second pass filters every
     * reply list and lowers the parent's reply count by the number removed. For example, a match
     * with replyCount 3 plus two matching replies elsewhere gives 4 + 2 = 6, so a total of 10
     * becomes 4. Rows are not rebuilt here.
     */
    public static void removeWhere(CommentsViewModel commentsViewModel, Predicate predicate) {
        int removed = 0;
        Iterator<Comment> it = commentsViewModel.top.iterator();
        while (it.hasNext()) {
            Comment comment = it.next();
            if (predicate.test(comment)) {
                it.remove();
                commentsViewModel.replies.remove(Long.valueOf(comment.getId()));
                commentsViewModel.expanded.remove(Long.valueOf(comment.getId()));
                removed += comment.getReplyCount() + 1;
            }
        }
        // The loop walks a copy of the entry set.
        ArrayList entries = new ArrayList(commentsViewModel.replies.entrySet());
        int size = entries.size();
        int index = 0;
        while (index < size) {
            Object obj = entries.get(index);
            index++;
            Map.Entry entry = (Map.Entry) obj;
            int sizeBefore = ((List) entry.getValue()).size();
            ((List) entry.getValue()).removeIf(new MainActivityFilter(predicate, 1));
            int removedReplies = sizeBefore - ((List) entry.getValue()).size();
            if (removedReplies > 0) {
                removed += removedReplies;
                commentsViewModel.adjustReplyCount(-removedReplies, (Long) entry.getKey());
            }
        }
        Integer current = (Integer) commentsViewModel.total.getValue();
        if (removed > 0) {
            // A missing total counts as 0, and the result is clamped so the counter never goes
            // negative.
            commentsViewModel.total.setValue(Math.max(0, (current != null ? current.intValue() : 0) - removed));
        }
    }

    public static InFlightIds getHidingState(CommentsViewModel commentsViewModel) {
        return commentsViewModel.hiding;
    }

    public static Set getLoadingRepliesSet(CommentsViewModel commentsViewModel) {
        return commentsViewModel.loadingReplies;
    }

    public static Set getExpandedSet(CommentsViewModel commentsViewModel) {
        return commentsViewModel.expanded;
    }

    public static void setHasMore(CommentsViewModel commentsViewModel, boolean hasMore) {
        commentsViewModel.hasMore = hasMore;
    }

    public static androidx.lifecycle.MutableLiveData getTotalLive(CommentsViewModel commentsViewModel) {
        return commentsViewModel.total;
    }

    public static androidx.lifecycle.MutableLiveData getStatusLive(CommentsViewModel commentsViewModel) {
        return commentsViewModel.status;
    }

    public static long getPendingExpandValue(CommentsViewModel commentsViewModel) {
        return commentsViewModel.pendingExpand;
    }

    public static void clearPendingExpand(CommentsViewModel commentsViewModel) {
        commentsViewModel.pendingExpand = 0L;
    }

    /** Supprime un commentaire (un seul envoi à la fois par id). */
    public final void deleteComment(Comment comment) {
        // A second delete of the same id while the first is pending is ignored.
        if (!this.deleting.tryStart(comment.getId())) {
            return;
        }
        this.repo.deleteComment(comment.getId(), new DeleteCallback(this, comment));
    }

    public final void setPendingExpand(long pendingExpand) {
        this.pendingExpand = pendingExpand;
    }

    /** Charge une page de réponses (replié -> déplié, ou « voir plus »). */
    public final void loadReplies(long parentId, long afterId) {
        if (this.loadingReplies.contains(Long.valueOf(parentId))) {
            return;
        }
        // The parent is marked as loading and rows are rebuilt before the request, so the spinner
        // shows at once.
        this.loadingReplies.add(Long.valueOf(parentId));
        rebuildRows();
        // afterId 0 asks for the first page. Otherwise it is the id of the last reply already
        // known.
        this.repo.loadReplies(parentId, afterId, new ReplyLoadCallback(this, parentId));
    }

    /**
     * The search covers top-level comments first, then each reply list in map order. It returns
     * null if the id is nowhere loaded.
     */
    public final Comment findComment(long commentId) {
        int index = indexOfComment(commentId, this.top);
        if (index >= 0) {
            return (Comment) this.top.get(index);
        }
        for (List<Comment> list : this.replies.values()) {
            int replyIndex = indexOfComment(commentId, list);
            if (replyIndex >= 0) {
                return list.get(replyIndex);
            }
        }
        return null;
    }

    public final boolean hasMore() {
        return this.hasMore;
    }

    /**
     * Masque tous les commentaires de l'auteur. Ni mes propres commentaires ni
     * un auteur sans id ne se masquent.
     */
    public final void hideComment(Comment comment) {
        long id = comment.getAuthor().getId();
        // The call is skipped for my own comments, for authors without a positive id, and while a
        // hide request for the same author is pending.
        if (comment.isMine() || id <= 0 || !this.hiding.tryStart(id)) {
            return;
        }
        this.repo.setMemberHidden(id, true, new HideCommentCallback(this, id, comment));
    }

    /** Page suivante du fil de premier niveau (curseur sur le dernier id). */
    public final void loadMore() {
        // Paging needs a last loaded comment, because its id is the cursor.
        if (!this.hasMore || this.loadingMore || this.top.isEmpty()) {
            return;
        }
        // The flag is set before rebuildRows so the trailing LOADING row appears. finishPageLoad
        // and clearLoadingMore reset it.
        this.loadingMore = true;
        rebuildRows();
        List<Comment> list = this.top;
        this.repo.loadComments(this.videoId, this.pageLimit, list.get(list.size() - 1).getId(), new CommentsLoadCallback(this));
    }

    /**
     * Page suivante des réponses (« voir plus »). Repart au début si aucune
     * réponse n'est connue ; sinon curseur sur la dernière réponse connue.
     */
    public final void loadMoreReplies(long parentId) {
        List<Comment> list = this.replies.get(Long.valueOf(parentId));
        // With no known replies the cursor is 0, which restarts from the first page.
        loadReplies(parentId, (list == null || list.isEmpty()) ? 0L : list.get(list.size() - 1).getId());
    }

    public final androidx.lifecycle.MutableLiveData getMessages() {
        return this.messages;
    }

    public final void postComment(String str) {
        String text = str.trim();
        // Blank text and a post already in progress are ignored. This mirrors the send button's
        // enabled state in ComposerView.
        if (text.isEmpty() || Boolean.TRUE.equals(this.posting.getValue())) {
            return;
        }
        Comment target = (Comment) this.replyTarget.getValue();
        this.posting.setValue(Boolean.TRUE);
        // Parent id 0 posts a top-level comment; otherwise the post is a reply to the current
        // target.
        this.repo.addComment(this.videoId, text, target != null ? target.getId() : 0L, new PostCommentCallback(this));
    }

    public final androidx.lifecycle.MutableLiveData getPosted() {
        return this.posted;
    }

    public final androidx.lifecycle.MutableLiveData getPosting() {
        return this.posting;
    }

    /** Recalcule la liste aplatie depuis le fil + réponses + états de chargement. */
    public final void rebuildRows() {
        ArrayList rowList = new ArrayList();
        for (Comment comment : this.top) {
            boolean isExpanded = this.expanded.contains(Long.valueOf(comment.getId()));
            boolean isLoadingReplies = this.loadingReplies.contains(Long.valueOf(comment.getId()));
            // The comment row shows the spinner only for the first reply load. Once a reply list
            // exists, loading is shown on the MORE_REPLIES row instead.
            boolean showLoading = isLoadingReplies && !this.replies.containsKey(Long.valueOf(comment.getId()));
            rowList.add(new CommentRow(RowType.COMMENT, comment, comment.getId(), isExpanded, showLoading));
            if (isExpanded) {
                List<Comment> list = this.replies.get(Long.valueOf(comment.getId()));
                if (list != null) {
                    for (Comment reply : list) {
                        // A reply row carries the reply's own parent id, or 0 when it has none.
                        rowList.add(new CommentRow(RowType.REPLY, reply, reply.getParentId() != null ? reply.getParentId().longValue() : 0L, false, false));
                    }
                }
                boolean hasMoreReplies = Boolean.TRUE.equals(this.repliesHasMore.get(Long.valueOf(comment.getId())));
                // A "more replies" row needs a loaded list and either more on the server or a
                // follow-up page in progress. For example, two replies with hasMore true give
                // COMMENT, REPLY, REPLY, MORE_REPLIES.
                if (list != null && (hasMoreReplies || (isLoadingReplies && !list.isEmpty()))) {
                    rowList.add(new CommentRow(RowType.MORE_REPLIES, null, comment.getId(), false, isLoadingReplies));
                }
            }
        }
        if (this.loadingMore) {
            rowList.add(new CommentRow(RowType.LOADING, null, 0L, false, true));
        }
        this.rows.setValue(rowList);
    }

    public final void loadFirstPage() {
        // Nothing loads until start has set a positive video id.
        if (this.videoId <= 0) {
            return;
        }
        // Status returns to LOADING only when nothing is shown yet, so a refresh keeps the current
        // list visible.
        if (this.top.isEmpty()) {
            this.status.setValue(LoadStatus.LOADING);
        }
        this.repo.loadComments(this.videoId, this.pageLimit, 0L, new CommentsRepoCallback(this));
    }

    /** Remplace un commentaire là où il apparaît (fil, réponses). */
    public final void replaceComment(Comment comment) {
        List<Comment> list = this.top;
        int index = indexOfComment(comment.getId(), list);
        if (index >= 0) {
            this.top.set(index, comment);
            return;
        }
        for (List<Comment> replyList : this.replies.values()) {
            int replyIndex = indexOfComment(comment.getId(), replyList);
            if (replyIndex >= 0) {
                replyList.set(replyIndex, comment);
                return;
            }
        }
    }

    public final androidx.lifecycle.MutableLiveData getReplyTarget() {
        return this.replyTarget;
    }

    /** Signale le commentaire d'un autre membre avec un motif. */
    public final void reportComment(Comment comment, String reason) {
        // My own comments cannot be reported, and only one report per comment id can be in
        // progress.
        if (comment.isMine() || !this.reporting.tryStart(comment.getId())) {
            return;
        }
        this.repo.reportComment(comment.getId(), reason, new ReportCallback(this, comment));
    }

    public final androidx.lifecycle.MutableLiveData getRows() {
        return this.rows;
    }

    public final void setReplyTarget(Comment comment) {
        this.replyTarget.setValue(comment);
    }

    public final void start(long videoId, int pageLimit, String source) {
        // Repeated calls for the same video after the first are ignored, so re-creating the view
        // does not reload.
        if (this.started && this.videoId == videoId) {
            return;
        }
        // The repository scope is set before the first page request that depends on it.
        this.repo.setScope(source);
        this.videoId = videoId;
        this.pageLimit = pageLimit;
        this.started = true;
        loadFirstPage();
    }

    public final androidx.lifecycle.MutableLiveData getStatus() {
        return this.status;
    }

    /** Bascule le like de façon optimiste. */
    public final void toggleLike(Comment comment) {
        if (comment.isMine() || this.likeInFlight.contains(Long.valueOf(comment.getId()))) {
            return;
        }
        boolean wasLiked = comment.isLiked();
        boolean liked = !wasLiked;
        // The update is optimistic: liked false with 7 likes becomes liked true with 8 before the
        // server answers. LikeCallback receives the original, unmodified comment.
        replaceComment(comment.withLikeState(comment.getLikeCount() + (wasLiked ? -1 : 1), liked));
        this.likeInFlight.add(Long.valueOf(comment.getId()));
        rebuildRows();
        this.repo.setLiked(comment.getId(), liked, new LikeCallback(this, comment));
    }

    public final void toggleExpanded(Comment comment) {
        long id = comment.getId();
        if (this.expanded.contains(Long.valueOf(id))) {
            this.expanded.remove(Long.valueOf(id));
            rebuildRows();
        } else {
            this.expanded.add(Long.valueOf(id));
            if (this.replies.containsKey(Long.valueOf(id))) {
                rebuildRows();
            } else {
                // loadReplies rebuilds the rows itself, so no rebuild is needed on this branch.
                loadReplies(id, 0L);
            }
        }
    }

    public final androidx.lifecycle.MutableLiveData getTotal() {
        return this.total;
    }

    /** Ajuste le compteur de réponses d'un parent. */
    public final void adjustReplyCount(int delta, long parentId) {
        Comment parent = findComment(parentId);
        if (parent != null) {
            replaceComment(parent.withReplyCount(parent.getReplyCount() + delta));
        }
    }

    // Accessor names the callbacks use.
    public static List topLevelComments(CommentsViewModel vm) { return vm.top; }

    public static Map repliesByParent(CommentsViewModel vm) { return vm.replies; }

    public static Set expandedParents(CommentsViewModel vm) { return vm.expanded; }

    public static Set loadingReplies(CommentsViewModel vm) { return vm.loadingReplies; }

    public static Set pendingLikes(CommentsViewModel vm) { return vm.likeInFlight; }

    /**
     * Same effect as clearLoadingMore.
     */
    public static void finishPageLoad(CommentsViewModel vm) { vm.loadingMore = false; }

    public static Map repliesHasMore(CommentsViewModel vm) { return vm.repliesHasMore; }
}
