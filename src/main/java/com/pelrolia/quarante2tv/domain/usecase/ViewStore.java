/*
 * Reports a view for an id and emits its VideoEngagement, which ViewTracker records.
 */
package com.pelrolia.quarante2tv.domain.usecase;

public interface ViewStore {

    io.reactivex.rxjava3.core.Single<com.pelrolia.quarante2tv.model.VideoEngagement> addView(long id);
}
