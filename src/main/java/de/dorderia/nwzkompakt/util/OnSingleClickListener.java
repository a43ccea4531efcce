/*
 * Click listener that drops repeated clicks within a set interval.
 */
package de.dorderia.nwzkompakt.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous one passed at least minClickInterval milliseconds
 * before, so a double tap triggers the action once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private final long minClickInterval;
    /**
     * 0 means no click has passed yet, so the first click always passes.
     */
    private long lastClickTime = 0;

    public OnSingleClickListener(long minClickInterval) {
        this.minClickInterval = minClickInterval;
    }

    public abstract void onClickSingle(View view);

    @Override
    public final void onClick(View view) {
        // elapsedRealtime counts from boot and does not follow clock changes. With 500 ms, clicks
        // at 1000, 1300 and 1600 pass, drop and pass, since a dropped click does not move
        // lastClickTime.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < minClickInterval) {
            return;
        }
        lastClickTime = now;
        onClickSingle(view);
    }
}
