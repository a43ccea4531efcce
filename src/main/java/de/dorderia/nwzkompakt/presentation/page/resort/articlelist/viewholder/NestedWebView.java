/*
 * The three constructors mirror WebView's, so the view can be built in code or from an XML layout,
 * with or without a default style attribute.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView inside a list row: while a finger is on it, the list does not take the gesture, so
 * the page inside can be scrolled.
 */
public class NestedWebView extends WebView {

    public NestedWebView(Context context) {
        super(context);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event tells the parent whether it may intercept. Down and move events turn
        // interception off; up and cancel turn it back on, so the list scrolls normally once the
        // finger lifts. A view without a parent skips this step.
        if (getParent() != null) {
            boolean fingerDown = event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
            getParent().requestDisallowInterceptTouchEvent(fingerDown);
        }
        // The event still reaches WebView, so the page scrolls and gets taps.
        return super.onTouchEvent(event);
    }
}
