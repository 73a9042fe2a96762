package com.pelrolia.quarante2tv.ui.comments;

/** Type visuel d'une ligne aplatie. */
public enum RowType {
    /**
     * Ordinals 0 to 3 are used by CommentRow.getItemId, so keep this order.
     */
    COMMENT, REPLY, MORE_REPLIES, LOADING
}
