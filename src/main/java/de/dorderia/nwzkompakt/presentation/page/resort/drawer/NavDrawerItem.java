/*
 * Each constructor fills one model field and leaves the other four null. Only the two plain item
 * kinds take a divider flag. isRessortItem is set by callers after construction, because no
 * constructor takes it.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer;

import de.dorderia.nwzkompakt.data.model.menu.MenuBackButton;
import de.dorderia.nwzkompakt.data.model.menu.MenuChildHeaderItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuFooterItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.data.model.menu.MenuItemWithIcon;

/**
 * One row of the drawer lists. Exactly one of the five item fields is set; it decides the row
 * layout in DrawerListAdapter.
 */
public class NavDrawerItem {

    /**
     * These fields are public and mutable, so the one-field rule holds only as long as callers
     * never assign a second field.
     */
    public MenuItem menuItem;
    public MenuItemWithIcon menuItemWithIcon;
    public MenuFooterItem menuFooterItem;
    public MenuBackButton menuBackButton;
    public MenuChildHeaderItem menuChildHeaderItem;

    /**
     * Draws the divider under the row, used after the last entry of a group.
     */
    public boolean shouldShowDivider;
    /**
     * Set on the children of an expanded ressort; a leaf child then opens in SubResortFragment.
     */
    public boolean isRessortItem;

    public NavDrawerItem(MenuItem menuItem, boolean shouldShowDivider) {
        this.menuItem = menuItem;
        this.shouldShowDivider = shouldShowDivider;
    }

    public NavDrawerItem(MenuItemWithIcon menuItemWithIcon, boolean shouldShowDivider) {
        this.menuItemWithIcon = menuItemWithIcon;
        this.shouldShowDivider = shouldShowDivider;
    }

    /**
     * Footer, back button and child header rows get no divider argument, so their
     * shouldShowDivider stays false.
     */
    public NavDrawerItem(MenuFooterItem menuFooterItem) {
        this.menuFooterItem = menuFooterItem;
    }

    public NavDrawerItem(MenuBackButton menuBackButton) {
        this.menuBackButton = menuBackButton;
    }

    public NavDrawerItem(MenuChildHeaderItem menuChildHeaderItem) {
        this.menuChildHeaderItem = menuChildHeaderItem;
    }
}
