/*
 * Serves only as a namespace for the nested scroll callback interface; the class holds no state or
 * logic.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

import android.view.View;

/**
 * Holds the scroll callback that scroll-aware views (FadingFloatingImageView) implement.
 */
public class ListenScrollChangesHelper {

    public interface OnScrollChangeListenerCompat {
        void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
