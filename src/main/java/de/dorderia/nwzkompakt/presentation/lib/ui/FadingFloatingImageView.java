/*
 * Image view that fades itself in or out in response to scroll events from
 * ListenScrollChangesHelper, once enabled with setAnimationOn. Each scroll event compares the old
 * and new Y: scrolling up fades it in, while scrolling down or no change fades it out.
 * animationIsGoingOn is set when a fade starts and cleared in the animation's end callback, so
 * requests arriving during a fade are dropped. fadeIn is public, letting callers show the view
 * directly.
 */
package de.dorderia.nwzkompakt.presentation.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import de.dorderia.nwzkompakt.presentation.page.article.article.ListenScrollChangesHelper;

public class FadingFloatingImageView extends AppCompatImageView implements ListenScrollChangesHelper.OnScrollChangeListenerCompat {
    private static final long ANIMATION_TIME_MILLIS_SHOW = 300;
    private static final long ANIMATION_TIME_MILLIS_HIDE = 250;
    private boolean animationIsGoingOn = false;
    /**
     * Off by default; scroll events change nothing until setAnimationOn(true).
     */
    private boolean isAnimationOn = false;


    public FadingFloatingImageView(Context context) {
        super(context);
    }

    public FadingFloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingFloatingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimationOn(boolean animationOn) {
        this.isAnimationOn = animationOn;
    }

    private void handleVisibility(int scrollY) {
        // Threshold in scroll pixels: a scrollY of 600 fades in, 601 fades out.
        if (scrollY <= 600) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    private void handleVisibilityByScrollDirection(int scrollDiff) {
        // Only a strictly positive difference shows the view; a difference of 0 fades it out.
        if (scrollDiff > 0) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    public void fadeIn(){
        boolean isNotVisible = getVisibility() != View.VISIBLE;
        // Acts only when hidden and idle; a call during a fade-out is dropped, so the view still
        // ends up GONE.
        if (isNotVisible && !animationIsGoingOn) {
            animationIsGoingOn = true;
            setVisibility(VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(ANIMATION_TIME_MILLIS_SHOW);
            // Fill-after keeps full opacity once the animation ends.
            fadeIn.setFillAfter(true);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    animationIsGoingOn = false;
                }
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationStart(Animation animation) {}
            });
            startAnimation(fadeIn);

        }
    }


    private void fadeOut(){
        boolean isVisible = getVisibility() == View.VISIBLE;
        if (isVisible && !animationIsGoingOn) {
            animationIsGoingOn = true;
            // No fill-after here; the view is hidden by the GONE set in the end callback.
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(ANIMATION_TIME_MILLIS_HIDE);//duration should be less than fade-in
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    animationIsGoingOn = false;
                    setVisibility(GONE);
                }
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationStart(Animation animation) {}
            });
            startAnimation(fadeOut);
        }
    }

    @Override
    public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(isAnimationOn){
            // Old 500, new 450 gives 50, a scroll up, so it fades in; old 450, new 500 gives -50
            // and fades out.
            int scrollDiff = oldScrollY - scrollY;
            handleVisibilityByScrollDirection(scrollDiff);
        }
    }
}
