/*
 * Layout listener that compares the view's new height with its old one. It asks the shared
 * MiniPlayerManager for a refresh only when the height has changed.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import android.view.View;

/**
 * Quand la barre Cast change de taille (affichée, masquée), le mini-lecteur recalcule sa marge
 * basse : il se cale au-dessus de la hauteur réservée par CastMiniController.getReservedHeight().
 */
public final class MiniLayoutChangeListener implements View.OnLayoutChangeListener {

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A bar going from 0 to 56 px triggers a refresh; a move that keeps 56 px does not.
        if (bottom - top != oldBottom - oldTop) MiniPlayerManager.getInstance().requestRefresh();
    }
}
