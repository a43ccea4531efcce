/*
 * A RecyclerView with a white background that, on each scroll, calls animateImage on every
 * attached child whose holder is a ParallaxViewHolder. All three constructors call init, which
 * registers an internal listener. setOnScrollListener is overridden so that a caller's listener is
 * stored and called by the internal one rather than replacing it.
 */
package de.dorderia.nwzkompakt.parallax;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ParallaxRecyclerView extends RecyclerView {

    /**
     * Holds one caller listener; setting another replaces it, and setting null stops forwarding.
     */
    private OnScrollListener scrollListener;

    public ParallaxRecyclerView(Context context) {
        super(context);

        init();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setOnScrollListener(defaultListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only the internal listener reaches the superclass, so the parallax pass keeps running
        // whatever callers set.
        if (listener != defaultListener) {
            scrollListener = listener;
        } else {
            super.setOnScrollListener(listener);
        }
    }

    private OnScrollListener defaultListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Runs over the attached children only, before the caller's listener is told of the
            // scroll.
            for(int i=0; i<recyclerView.getChildCount(); ++i) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof ParallaxViewHolder) {
                    ((ParallaxViewHolder) holder).animateImage();
                }
            }

            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };
}
