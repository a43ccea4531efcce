/*
 * Watches scroll changes in its window while attached and compares its own on-screen Y with the
 * reference position passed to setAnimationOn. An equal Y forces a fade-in, a larger Y shows it
 * when hidden and idle, and a smaller Y fades it out and sets it GONE shortly after.
 * animationIsGoingOn blocks overlapping non-forced changes until a delayed runnable clears it, and
 * pendingHide lets a later show cancel a hide that has not yet run.
 */
package de.dorderia.nwzkompakt.presentation.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/*
    Container that fades itself in or out depending on its position on screen while scrolling
 */


public class ConciergeContainer extends RelativeLayout implements
        ViewTreeObserver.OnScrollChangedListener {

    private static final long ANIMATION_TIME_MILLIS_SHOW = 400;
    private static final long ANIMATION_TIME_MILLIS_HIDE = 300;
    /**
     * True from the start of a fade until a delayed runnable clears it; while set, non-forced
     * shows and hides are ignored.
     */
    private boolean animationIsGoingOn = false;
    /**
     * Reused buffer for getLocationOnScreen: index 0 is x, index 1 is y, so no array is allocated
     * per scroll event.
     */
    private int[] currentPositionOnScreen = new int[2];
    /**
     * Reference position; only its Y at index 1 is read. It stays null until setAnimationOn, and
     * while null scroll events are ignored.
     */
    private int[] upscrolledPosition;
    private boolean isAnimationOn = false;
    // The hide that waits to set the container GONE; a show cancels it.
    private final Handler hideHandler = new Handler();
    private Runnable pendingHide;


    public ConciergeContainer(Context context) {
        super(context);
    }

    public ConciergeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConciergeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both values must be set for scroll handling to run; the caller's array itself is kept, so
     * later writes to it change the reference.
     */
    public void setAnimationOn(boolean animationOn, int[] upscrolledPosition) {
        this.isAnimationOn = animationOn;
        this.upscrolledPosition = upscrolledPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the listener added on attach so no scroll callbacks reach this view after it
        // leaves the window.
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {
        if (isAnimationOn && upscrolledPosition != null) {
            handleVisibility();
        }
    }

    private void handleVisibility() {
        getLocationOnScreen(currentPositionOnScreen);
        int currentPositionY = currentPositionOnScreen[1];

        int upscrolledPositionY = upscrolledPosition[1];
        // With a reference Y of 200: a current Y of 200 forces a show, 260 shows it, 150 hides it.
        if (currentPositionY == upscrolledPositionY) {//top view
            showConcierge(true);
        } else if (currentPositionY > upscrolledPositionY) {
            // user scrolled up
            showConcierge(false);
        } else { //user scrolled down
            hideConcierge();
        }
    }

    private void showConcierge(boolean force) {
        boolean isNotVisible = getVisibility() != View.VISIBLE;
        // A forced show runs even when visible or mid-animation, restarting the fade-in and
        // cancelling any waiting hide.
        if (force) {
            show();
        } else if (isNotVisible && !animationIsGoingOn) {
            show();
        }
    }

    private void hideConcierge() {
        boolean isVisible = getVisibility() == View.VISIBLE;
        if (isVisible && !animationIsGoingOn) {
            animationIsGoingOn = true;

            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(ANIMATION_TIME_MILLIS_HIDE);
            // Fill-after holds alpha at 0 between the fade ending and the delayed switch to GONE.
            fadeOut.setFillAfter(true);
            startAnimation(fadeOut);

            pendingHide = new Runnable() {
                public void run() {
                    animationIsGoingOn = false;
                    setVisibility(GONE);
                }
            };

            // Visibility changes to GONE and the flag clears 420 ms later (300 + 120), after the
            // fade has finished, unless a show comes first.
            hideHandler.postDelayed(pendingHide, ANIMATION_TIME_MILLIS_HIDE + 120);
        }
    }

    private void show() {
        // Cancels a waiting hide so the view is not set GONE just after it fades back in.
        hideHandler.removeCallbacks(pendingHide);
        animationIsGoingOn = true;
        setVisibility(VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(ANIMATION_TIME_MILLIS_SHOW);
        fadeIn.setFillAfter(true);
        startAnimation(fadeIn);

        final Handler handler = new Handler();
        final Runnable fadeInEnded = new Runnable() {
            public void run() {
                animationIsGoingOn = false;
            }
        };

        // The flag clears 420 ms after the start (400 + 20), once the fade-in has finished.
        handler.postDelayed(fadeInEnded, ANIMATION_TIME_MILLIS_SHOW + 20);
    }
}
