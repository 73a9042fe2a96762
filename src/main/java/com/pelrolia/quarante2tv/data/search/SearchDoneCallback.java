package com.pelrolia.quarante2tv.data.search;

/**
 * Callback invoqué quand la synchronisation serveur de l'historique est terminée, pour
 * déclencher le rafraîchissement de la liste dans le {@link HistorySyncListener}.
 */
public interface SearchDoneCallback {
    void onHistorySynced();
}
