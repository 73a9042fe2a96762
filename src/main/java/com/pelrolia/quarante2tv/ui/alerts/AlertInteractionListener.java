/*
 * Callbacks that the alert list's views raise into their host, for retrying a failed page,
 * reacting and sharing.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import com.pelrolia.quarante2tv.model.Post;

/** Actions d'une carte d'alerte et du pied de liste. */
public interface AlertInteractionListener {
    /** « Réessayer » sous la liste après l'échec d'une page. */
    void onRetryMoreRequested();

    /** Réaction choisie ({@link Post#REACTIONS}) sur une alerte. */
    void onReact(Post alert, String reaction);

    /**
     * Called by the card's share button with the alert bound at that moment.
     */
    void onShare(Post alert);
}
