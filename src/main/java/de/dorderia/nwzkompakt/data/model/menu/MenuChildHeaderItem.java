/*
 * Immutable pair naming the expanded parent ressort, stored as passed, so the drawer can title
 * that ressort's children.
 */
package de.dorderia.nwzkompakt.data.model.menu;

/**
 * Header above the children of an expanded ressort: the parent's id and title.
 */
public class MenuChildHeaderItem {
    public final String resortId;
    public final String heading;

    public MenuChildHeaderItem(String resortId, String heading) {
        this.resortId = resortId;
        this.heading = heading;
    }
}
