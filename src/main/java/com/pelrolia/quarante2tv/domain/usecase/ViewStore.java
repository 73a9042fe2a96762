package com.pelrolia.quarante2tv.domain.usecase;

/**
 * The server side of view reporting, called only for views that are not duplicates.
 */
public interface ViewStore {

    xe.k addView(long id);
}
