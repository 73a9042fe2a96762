/*
 * Sends the comment-related API calls asynchronously and wraps each one in a
 * CommentCallbackAdapter, which turns the outcome into a RepoCallback success or error. The
 * ApiService is built once from the application context, and the adapter reads that same context
 * through getApp for its error strings. Every comment request carries the current scope, which is
 * null until setScope is called; the hidden-member calls send no scope. Optional ids and cursors
 * that are zero or negative go out as null rather than as numbers.
 */
package com.pelrolia.quarante2tv.data.comments;

import android.content.Context;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;

public final class CommentRepository {
    /**
     * One scope value callers can pass to setScope.
     */
    public static final String SCOPE_REEL = "reel";
    private final Context app;
    private final ApiService api;
    /**
     * Read at the moment each request is built, so a later setScope call does not affect requests
     * already enqueued.
     */
    private String scope;

    public CommentRepository(Context context) {
        // Only the application context is kept, so holding the repository does not keep an
        // Activity alive.
        this.app = context.getApplicationContext();
        this.api = ApiClient.getApiService(app);
    }

    /**
     * Static accessor that lets CommentCallbackAdapter reach the context for resource strings.
     */
    public static Context getApp(CommentRepository repository) {
        return repository.app;
    }

    /** Paginated comments for a video; the cursor is sent only when positive. */
    public final void loadComments(long videoId, int page, long cursor, RepoCallback callback) {
        api.getComments(videoId, page, cursor > 0 ? cursor : null, scope)
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    /** Post a top-level comment (or reply when parentId > 0). */
    public final void addComment(long videoId, String body, long parentId, RepoCallback callback) {
        // A parentId of zero or less is sent as null, which makes this a top-level comment.
        api.addComment(videoId, body, parentId > 0 ? parentId : null, scope)
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    /** Replies under a parent comment, 20 per request. */
    public final void loadReplies(long parentId, long cursor, RepoCallback callback) {
        // A cursor of zero or less is sent as null, so the first page is requested.
        api.getCommentReplies(parentId, 20, cursor > 0 ? cursor : null, scope)
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    public final void setLiked(long commentId, boolean like, RepoCallback callback) {
        // The like flag goes over the wire as the integer 1 or 0.
        api.likeComment(commentId, like ? 1 : 0, scope)
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    public final void reportComment(long commentId, String reason, RepoCallback callback) {
        api.reportComment(commentId, reason, scope)
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    public final void deleteComment(long commentId, RepoCallback callback) {
        api.deleteComment(commentId, scope)
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    public final void loadHiddenMembers(RepoCallback callback) {
        // Unlike the comment calls, this request sends no scope.
        api.getHiddenMembers().enqueue(new CommentCallbackAdapter(this, callback));
    }

    /**
     * Chooses the hide or the unhide endpoint by the flag; both results go through the same
     * adapter.
     */
    public final void setMemberHidden(long authorId, boolean hide, RepoCallback callback) {
        (hide ? api.hideMember(authorId) : api.unhideMember(authorId))
                .enqueue(new CommentCallbackAdapter(this, callback));
    }

    /** Scope sent with the comment requests. */
    public final void setScope(String scope) {
        this.scope = scope;
    }

}
