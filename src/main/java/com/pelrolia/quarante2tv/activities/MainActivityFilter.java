/*
 * Predicate whose kind code and captured target decide the test: kind 0 screens NavigationTarget
 * values against MainActivity state, kind 1 passes the input, cast to Comment, to a wrapped
 * Predicate, and any other kind matches a Comment whose id equals the captured Comment's id.
 */
package com.pelrolia.quarante2tv.activities;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.function.Predicate;

import navigation.NavigationTarget;

public final class MainActivityFilter implements Predicate {
    public final int kind;
    public final Object target;

    @Override
    public final boolean test(Object obj2) {
        int n2 = this.kind;
        boolean bl = false;
        Object object2 = this.target;
        switch (n2) {
        case 0: {
            MainActivity mainActivity = (MainActivity) object2;
            NavigationTarget navTarget = (NavigationTarget) obj2;
            String k = MainActivity.EXTRA_FROM_SPLASH;
            // CATEGORY targets are rejected whenever mainActivity.getSupportFragmentManager().isStateSaved() is true; every other
            // target is kept.
            if (navTarget.kind == NavigationTarget.Kind.CATEGORY && mainActivity.getSupportFragmentManager().isStateSaved()) return false;
            return true;
        }
        case 1: {
            // The input is cast to Comment before delegating, so a non-Comment input throws
            // ClassCastException before the wrapped predicate runs.
            return ((Predicate)object2).test((Comment)obj2);
        }
        default: {
            Comment comment = (Comment)object2;
            if (((Comment)obj2).getId() == comment.getId()) return true;
            return bl;
        }
        }
    }

    public MainActivityFilter(Object object, int n2) {
        this.kind = n2;
        this.target = object;
    }
}
