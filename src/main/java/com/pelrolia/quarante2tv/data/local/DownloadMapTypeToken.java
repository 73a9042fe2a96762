/*
 * Subclass of re.a_2 whose type argument is fixed to Map<String, PlaybackProgress>; it holds the
 * UserDataStore that created it.
 */
package com.pelrolia.quarante2tv.data.local;

import com.pelrolia.quarante2tv.model.PlaybackProgress;

import java.util.Map;

class DownloadMapTypeToken extends re.a_2<Map<String, PlaybackProgress>> {
    final UserDataStore owner;

    public DownloadMapTypeToken(UserDataStore owner) {
        this.owner = owner;
    }
}
