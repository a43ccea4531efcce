/*
 * Bundles the drawer's state for one update. Every constructor ends in the eight-argument one,
 * passing null for anything it leaves out and false for userHasValidCredentials where it is not
 * given. Only selectedResortId can change after construction.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.presentation.page.resort.drawer.NavDrawerItem;
import de.dorderia.nwzkompakt.presentation.type.MenuHierarchyState;

import java.util.List;

/**
 * What the drawer draws: the ressort list and the settings list, or the ressort to open, or the
 * url of a leaf entry. A null state with a ressort id opens that ressort's page.
 */
public class MenuViewModel {

    public final MenuHierarchyState menuHierarchyState;
    /**
     * The entry whose children are shown, when a sublist is expanded.
     */
    public final NavDrawerItem parentItem;
    public final List<NavDrawerItem> menuItemList;
    public final List<NavDrawerItem> settingsItemList;
    public final String url;
    public final String resortIdToOpen;
    public final boolean userHasValidCredentials;
    /**
     * Id of the ressort page currently visible in the pager.
     */
    public String selectedResortId;

    /**
     * Opens the page of the given ressort.
     */
    public MenuViewModel(String resortIdToOpen) {
        // Everything except the ressort id is null, including the state, and credentials count as
        // invalid.
        this(null, null, null, null, null, resortIdToOpen, null, false);
    }

    public MenuViewModel(MenuHierarchyState menuHierarchyState, String resortIdToOpen) {
        this(menuHierarchyState, null, null, null, null, resortIdToOpen, null, false);
    }

    public MenuViewModel(MenuHierarchyState menuHierarchyState, NavDrawerItem parentItem, List<NavDrawerItem> menuItemList,
                         List<NavDrawerItem> settingsItemList, boolean userHasValidCredentials) {
        // Carries the lists to draw; url, the ressort to open and the selected ressort stay null.
        this(menuHierarchyState, parentItem, menuItemList, settingsItemList, null, null, null, userHasValidCredentials);
    }

    public MenuViewModel(MenuHierarchyState menuHierarchyState, NavDrawerItem parentItem, List<NavDrawerItem> menuItemList,
                         List<NavDrawerItem> settingsItemList, String url, String resortIdToOpen, boolean userHasValidCredentials) {
        // selectedResortId starts as null and is set later through setSelectedResortId.
        this(menuHierarchyState, parentItem, menuItemList, settingsItemList, url, resortIdToOpen, null, userHasValidCredentials);
    }

    public MenuViewModel(MenuHierarchyState menuHierarchyState, NavDrawerItem parentItem, List<NavDrawerItem> menuItemList,
                         List<NavDrawerItem> settingsItemList, String url, String resortIdToOpen, String selectedResortId,
                         boolean userHasValidCredentials) {
        this.menuHierarchyState = menuHierarchyState;
        this.parentItem = parentItem;
        this.menuItemList = menuItemList;
        this.settingsItemList = settingsItemList;
        this.url = url;
        this.resortIdToOpen = resortIdToOpen;
        this.selectedResortId = selectedResortId;
        this.userHasValidCredentials = userHasValidCredentials;
    }

    /**
     * Sets the visible ressort on the given model and returns it.
     */
    public MenuViewModel setSelectedResortId(MenuViewModel menuViewModel, String selectedResortId) {
        // Changes the model that was passed in, not this one, and returns it. The receiver plays
        // no part.
        menuViewModel.selectedResortId = selectedResortId;
        return menuViewModel;
    }
}
