/*
 * Names the drawer's three outcomes for a menu entry; the constants carry no data.
 */
package de.dorderia.nwzkompakt.presentation.type;

/**
 * What the drawer does with a MenuViewModel: show the top level, show a parent's children, or
 * open a ressort in SubResortFragment.
 */
public enum MenuHierarchyState {
    COLLAPSED_SUBLIST,
    EXPAND_SUBLIST,
    OPEN_SUBRESORT_IN_FRAGMENT
}
