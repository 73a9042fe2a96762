package com.pelrolia.quarante2tv.domain.usecase;

public interface LocalStore {

    /**
     * Provides the state sent to RemoteStore.syncUserData.
     */
    xe.k streamSyncState();

    /**
     * Receives what the server returned from the exchange.
     */
    xe.a_2 applySyncResult(Object result);
}
