/*
 * Immutable holder passing one QuickMenu to the customize screen.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.data.model.menu.QuickMenu;

/**
 * The quick menu configuration that the customize screen lists.
 */
public class QuickmenuCustomizeViewModel {

    public final QuickMenu quickMenu;

    public QuickmenuCustomizeViewModel(QuickMenu quickMenu) {
        this.quickMenu = quickMenu;
    }
}
