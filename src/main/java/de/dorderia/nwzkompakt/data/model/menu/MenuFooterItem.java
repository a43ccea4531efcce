/*
 * Immutable title and target address of one drawer footer link, both stored as passed.
 */
package de.dorderia.nwzkompakt.data.model.menu;

/**
 * A link at the foot of the drawer (imprint, terms, privacy ...).
 */
public class MenuFooterItem {
    public final String title;
    public final String url;

    public MenuFooterItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
