/*
 * A static helper with a private constructor. The drawer calls initTabHost once on its TabHost;
 * from then on, every tab switch reaches the presenter.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer;

import android.app.Activity;
import android.widget.TabHost;

import de.dorderia.nwzkompakt.R;

/**
 * Sets up the drawer's two tabs: the ressort list and the settings list.
 */
class TabUtils {

    /**
     * These are the tab tags. The presenter's tab-change callback receives these strings, so they
     * must match what it compares against.
     */
    static final String TAB_RESSORTS = "RESSORTS";
    static final String TAB_SETTINGS = "EINSTELLUNGEN";

    private TabUtils() {
    }

    /**
     * The tab contents are the two RecyclerViews inside the TabHost's tabcontent; tab changes go
     * to the presenter.
     */
    static void initTabHost(TabHost tabHost, Activity activity, DrawerPresenter presenter) {
        // setup must run before addTab, because it finds the tab widget and the content container
        // by their framework ids.
        tabHost.setup();

        TabHost.TabSpec ressorts = tabHost.newTabSpec(TAB_RESSORTS);
        ressorts.setIndicator(activity.getString(R.string.drawer_tab_ressorts));
        ressorts.setContent(R.id.ressortsRecyclerView);
        tabHost.addTab(ressorts);

        TabHost.TabSpec settings = tabHost.newTabSpec(TAB_SETTINGS);
        settings.setIndicator(activity.getString(R.string.drawer_tab_settings));
        settings.setContent(R.id.settingsRecyclerView);
        tabHost.addTab(settings);

        // The listener is set after the first tab is selected, so that first selection never
        // reaches the presenter.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(presenter);
    }
}
