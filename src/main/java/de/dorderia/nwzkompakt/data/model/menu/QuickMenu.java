/*
 * Wraps the parsed parent items; the list is stored as passed, so a null list stays null.
 */
package de.dorderia.nwzkompakt.data.model.menu;

import java.util.List;

/**
 * The quick menu configuration: the parent ressorts with their children, as the API lists them.
 */
public class QuickMenu {
    public final List<MenuItem> apiQuickMenuParentItems;

    public QuickMenu(List<MenuItem> apiQuickMenuParentItems) {
        this.apiQuickMenuParentItems = apiQuickMenuParentItems;
    }
}
