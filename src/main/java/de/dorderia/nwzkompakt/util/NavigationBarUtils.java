/*
 * Tells tablets from phones by screen size.
 */
package de.dorderia.nwzkompakt.util;

import android.content.res.Resources;

/**
 * Screen class checks.
 */
public class NavigationBarUtils {

    /**
     * A tablet is a screen at least 600 dp wide on its shorter side.
     */
    public static boolean isTablet(Resources resources) {
        // smallestScreenWidthDp is the same in both orientations, so a phone 411 dp wide stays a
        // phone in landscape.
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
