/*
 * Shared setup for full-screen overlay screens drawn edge to edge. The root takes touches and
 * focus so nothing beneath reacts, one view gets top padding from the status bar insets, and one
 * view gets the initial focus. Views that are not found are left alone.
 */
package edge;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.activities.CompositeListener;

/**
 * Mise en place commune des écrans plein écran posés en surcouche (fenêtre bord à bord) :
 * l'écran capte les touches et le focus, et ses vues du haut passent sous la barre d'état.
 */
public final class EdgeToEdge {

    private EdgeToEdge() {
    }

    /** L'écran en surcouche garde pour lui les touches et le focus (télécommande). */
    public static void apply(Fragment fragment, View root) {
        // Without these two calls, clicks and remote key focus would reach the screen lying under
        // the overlay.
        root.setClickable(true);
        root.setFocusable(true);
    }

    /** Décale la vue {@code id} de la hauteur de la barre d'état, à partir de sa marge d'origine. */
    public static void padTop(View root, int id) {
        View target = root.findViewById(id);
        if (target == null) return;
        // The padding read here, before any inset is applied, is handed to the listener as the
        // starting value.
        ViewCompat.setOnApplyWindowInsetsListener(target, new CompositeListener(target.getPaddingTop(), 2));
        // Asks for a fresh inset pass so the listener runs even when the window has already
        // dispatched its insets.
        ViewCompat.requestApplyInsets(target);
    }

    /** Donne le focus initial à la vue {@code id} (navigation à la télécommande). */
    public static void focusView(View root, int id) {
        View target = root.findViewById(id);
        if (target != null) target.requestFocus();
    }
}
