/*
 * Flattens a menu tree to its leaves.
 */
package de.dorderia.nwzkompakt.util;

import java.util.ArrayList;
import java.util.List;

import de.dorderia.nwzkompakt.data.model.menu.MenuItem;

/**
 * Quick menu helpers.
 */
public class QuickMenuUtils {

    /**
     * The ressorts of a menu tree in menu order: items without children, found at any depth.
     */
    public static List<MenuItem> getFlatMenuRessorts(List<MenuItem> menuItems) {
        List<MenuItem> ressorts = new ArrayList<>();
        if (menuItems == null) {
            return ressorts;
        }
        for (MenuItem menuItem : menuItems) {
            if (menuItem.children != null) {
                // Any non-null children list counts as a parent, so an item with an empty list
                // adds nothing. A with children B and C, C with child D, then E, gives B, D, E; a
                // null list gives an empty list.
                ressorts.addAll(getFlatMenuRessorts(menuItem.children));
            } else {
                ressorts.add(menuItem);
            }
        }
        return ressorts;
    }
}
