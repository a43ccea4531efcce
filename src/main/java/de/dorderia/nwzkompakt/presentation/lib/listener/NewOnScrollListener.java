/*
 * Watches scroll changes of a list. Once the last visible row comes within VISIBLE_THRESHOLD of
 * the count the listener was built with, it calls the loader. A flag then blocks any further call
 * from the same instance.
 */
package de.dorderia.nwzkompakt.presentation.lib.listener;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Paging for the article lists: when the list is scrolled to within a few rows of its end, the
 * next page is asked for, once per listener. A new listener is set with every drawn page.
 */
public class NewOnScrollListener implements View.OnScrollChangeListener {

    /**
     * The one who loads the next page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Rows before the end at which the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private final OnLoadMoreListener onLoadMoreListener;
    private final LinearLayoutManager layoutManager;
    /**
     * The item count at construction. It does not follow later changes to the adapter.
     */
    private final int itemCount;
    /**
     * Never reset, so each instance fires at most once.
     */
    private boolean loadRequested = false;

    public NewOnScrollListener(OnLoadMoreListener onLoadMoreListener, LinearLayoutManager layoutManager, int itemCount) {
        this.onLoadMoreListener = onLoadMoreListener;
        this.layoutManager = layoutManager;
        this.itemCount = itemCount;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // An empty list or a missing layout manager never triggers loading.
        if (loadRequested || layoutManager == null || itemCount == 0) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items, a lastVisible of 16 or more triggers the load. A value of -1
        // means no row is visible.
        if (lastVisible != -1 && lastVisible >= itemCount - 1 - VISIBLE_THRESHOLD) {
            loadRequested = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
