package de.dorderia.nwzkompakt.data.model.menu;

/**
 * The back row above an expanded ressort's children; it carries no data.
 */
public class MenuBackButton {
}
