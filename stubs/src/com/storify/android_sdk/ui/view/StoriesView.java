/*
 * Stand-in (not the vendor's code) for the stories widget view of the StorifyMe SDK
 * (com.storify.android_sdk), which no registry here serves. A real FrameLayout that keeps its
 * widget id; with no stories service behind the stand-in, load() brings no stories and the view
 * stays empty.
 */
package com.storify.android_sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class StoriesView extends FrameLayout {

    private long widgetId;

    public StoriesView(Context context) {
        super(context);
    }

    public StoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Only logs here; the SDK's view fetches the widget's stories and shows them.
     */
    public void load() {
        Log.d("StorifyMe", "widget " + widgetId + ": no stories service, nothing loaded");
    }
}
