// Stand-in for the item model of the curved bottom navigation library (com.qamar.curvedbottomnaviagtion),
// which no registry serves. Only what the app reads: the item id and its badge text.
package com.qamar.curvedbottomnaviagtion;

public final class NavItem {
    /** Id of the item (the navigation destination id). */
    public final int a;
    /** Icon drawable of the item. */
    public final int icon;
    /** Label read by accessibility. */
    public final String label;
    /** Badge text; "empty" means no badge. */
    public String d = "empty";

    public NavItem(int id, int icon, String label) {
        this.a = id;
        this.icon = icon;
        this.label = label;
    }
}
