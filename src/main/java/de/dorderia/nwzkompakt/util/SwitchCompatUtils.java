/*
 * Builds the checked and unchecked tint lists for a switch's thumb and track from the app's colour
 * resources.
 */
package de.dorderia.nwzkompakt.util;

import android.content.res.ColorStateList;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import de.dorderia.nwzkompakt.R;

/**
 * Colours a SwitchCompat: accent colour when checked, grey when not. Each method sets the list on
 * the switch and returns it, so the caller can keep it.
 */
public class SwitchCompatUtils {

    /**
     * A ColorStateList takes the first state set that matches, and the empty set matches every
     * state, so it must stay last. Put first, it would make the switch show the off colour when
     * checked too. Each colour array below follows this same order.
     */
    private static final int[][] STATES = new int[][]{
            new int[]{android.R.attr.state_checked},
            new int[]{}
    };

    public static ColorStateList setToggleThumbColorStateList(ColorStateList thumbStates, SwitchCompat switchCompat) {
        // Colours are read through the switch's context on every call, so the list follows that
        // context's resources.
        thumbStates = new ColorStateList(STATES, new int[]{
                ContextCompat.getColor(switchCompat.getContext(), R.color.colorAccent),
                ContextCompat.getColor(switchCompat.getContext(), R.color.switch_thumb_off)
        });
        switchCompat.setThumbTintList(thumbStates);
        return thumbStates;
    }

    public static ColorStateList setToggleTrackColorStateList(ColorStateList trackStates, SwitchCompat switchCompat) {
        trackStates = new ColorStateList(STATES, new int[]{
                ContextCompat.getColor(switchCompat.getContext(), R.color.switch_track_on),
                ContextCompat.getColor(switchCompat.getContext(), R.color.switch_track_off)
        });
        switchCompat.setTrackTintList(trackStates);
        return trackStates;
    }
}
