/*
 * Subclass of re.a_2 whose type argument is fixed to List<WatchHistoryEntry>; it holds its
 * UserDataStore.
 */
package com.pelrolia.quarante2tv.data.local;

import com.pelrolia.quarante2tv.model.WatchHistoryEntry;

import java.util.List;

class MediaListTypeToken extends re.a_2<List<WatchHistoryEntry>> {
    final UserDataStore owner;

    public MediaListTypeToken(UserDataStore owner) {
        this.owner = owner;
    }
}
