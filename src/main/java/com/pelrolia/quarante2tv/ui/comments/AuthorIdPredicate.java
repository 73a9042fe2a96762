/*
 * Matches comments whose author has the given id; test casts its argument to Comment, so it
 * accepts only Comment objects.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.function.Predicate;

public final class AuthorIdPredicate implements Predicate {
    public final long authorId;

    public AuthorIdPredicate(long authorId) {
        this.authorId = authorId;
    }

    @Override
    public boolean test(Object obj) {
        return ((Comment) obj).getAuthor().getId() == authorId;
    }
}
