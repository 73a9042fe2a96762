/*
 * CommentRow is one immutable entry of the flat comment list, pairing a row type with an optional
 * comment, the thread id it belongs to, and its expanded and loading flags. getItemId gives each
 * row a stable list id. equals and hashCode compare all five fields, so a row whose flags change
 * counts as a different item.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.Objects;

/** Une ligne aplatie (entrée de la liste). */
public final class CommentRow {
    public final RowType type;
    public final Comment comment;
    /** Id du parent (REPLY, MORE_REPLIES) ou du commentaire lui-même (COMMENT). */
    public final long parentId;
    public final boolean expanded;
    public final boolean loading;

    public CommentRow(RowType type, Comment comment, long parentId, boolean expanded, boolean loading) {
        this.type = type;
        this.comment = comment;
        this.parentId = parentId;
        this.expanded = expanded;
        this.loading = loading;
    }

    /** Id stable de la ligne (les placeholders n'ont pas d'id de commentaire). */
    public final long getItemId() {
        // The ordinals follow RowType's declaration order: 0 COMMENT and 1 REPLY use the comment's
        // own id, 2 MORE_REPLIES uses the negated thread id, and LOADING falls through to
        // Long.MIN_VALUE.
        int ordinal = this.type.ordinal();
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal != 2) {
                return Long.MIN_VALUE;
            }
            // Negating keeps "more replies" rows apart from comment ids. For example, parentId 42
            // gives -42, assuming comment ids are positive.
            return -this.parentId;
        }
        Comment comment = this.comment;
        return comment != null ? comment.getId() : 0L;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommentRow)) {
            return false;
        }
        CommentRow commentRow = (CommentRow) obj;
        return this.type == commentRow.type && this.parentId == commentRow.parentId && this.expanded == commentRow.expanded && this.loading == commentRow.loading && Objects.equals(this.comment, commentRow.comment);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.type, Long.valueOf(this.parentId), Boolean.valueOf(this.expanded), Boolean.valueOf(this.loading), this.comment);
    }
}
