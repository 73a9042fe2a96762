package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.model.Comment;

/** Reçoit le commentaire publié depuis la zone de saisie. */
public interface ReplyListener {

    /**
     * Called only with a non-null comment, after the input has been cleared and the keyboard
     * hidden.
     */
    void onReplySelected(Comment comment);
}
