/*
 * Immutable pair of a screen kind and an id; NavTargetParser builds it from an intent, with id 0
 * when absent.
 */
package navigation;

/** Écran à ouvrir depuis une notification ou un lien : une vidéo, une catégorie ou les tournages. */
public final class NavigationTarget {
    public enum Kind { VIDEO, CATEGORY, SHOOTS }

    public final Kind kind;
    public final long id;

    public NavigationTarget(Kind kind, long id) {
        this.kind = kind;
        this.id = id;
    }
}
