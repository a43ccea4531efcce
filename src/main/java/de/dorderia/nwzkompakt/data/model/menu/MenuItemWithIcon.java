/*
 * Immutable drawer label paired with the Android resource id of its icon.
 */
package de.dorderia.nwzkompakt.data.model.menu;

/**
 * A drawer entry drawn with an icon, such as the bookmarks entry.
 */
public class MenuItemWithIcon {
    public final String title;
    public final int iconResId;

    public MenuItemWithIcon(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
