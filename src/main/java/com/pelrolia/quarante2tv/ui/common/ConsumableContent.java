package com.pelrolia.quarante2tv.ui.common;

/**
 * Événement « à consommation unique » : son contenu n'est rendu qu'une fois, même si le
 * LiveData qui le porte rejoue sa dernière valeur.
 */
public final class ConsumableContent<T> {
    /**
     * Handled becomes true after the first take and never resets.
     */
    private final T content;
    private boolean handled = false;

    public ConsumableContent(T content) {
        this.content = content;
    }

    /** Retourne l'objet une seule fois, puis null lors de tous les appels suivants. */
    public final T takeContent() {
        if (this.handled) return null;
        this.handled = true;
        return this.content;
    }
}
