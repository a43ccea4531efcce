/*
 * Stand-in (not the vendor's code) for SwipeBackLayout of the swipe-back library
 * (com.liuguangqiang.swipeback), which no registry here serves. A ViewGroup around one child that
 * the user can pull away from the drag edge (androidx ViewDragHelper does the dragging). While the
 * child moves, the listener gets how far it is: as a fraction of the distance that closes the
 * screen, and as a fraction of the layout's height. Let go beyond that distance (or flung), the
 * child slides out and the hosting activity goes back (onBackPressed); otherwise it slides back.
 * A drag only starts while the content cannot scroll further toward the edge.
 */
package com.liuguangqiang.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeBackLayout extends ViewGroup {

    /**
     * The edge the child is pulled away from. Only the edge the app uses is offered.
     */
    public enum DragEdge {
        /**
         * Only TOP is offered here; the library's DragEdge also has BOTTOM, LEFT and RIGHT, and
         * the layout handles a drag from each of those edges.
         */
        TOP
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor the dragged distance as a fraction of the distance that closes the
         *                       screen (at most 1)
         * @param fractionScreen the dragged distance as a fraction of the layout's height
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    /**
     * Pulled further than this part of the height, the screen closes when let go.
     */
    private static final float FINISH_ANCHOR_FRACTION = 0.25f;
    /**
     * A fling faster than this (dp per second) toward the closing side closes the screen too.
     */
    private static final float FLING_VELOCITY_DP = 1000f;

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enablePullToBack = true;
    private SwipeBackListener swipeBackListener;
    private int dragOffset;
    private boolean goingBack;
    private float downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        swipeBackListener = listener;
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // a relayout during a drag keeps the child where it was dragged to
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getPaddingTop() + dragOffset;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || getChildCount() == 0) {
            return false;
        }
        if (canScrollTowardEdge(getChildAt(0))) {
            dragHelper.cancel();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING
                && ev.getY() < downY) {
            // moving toward the edge is the content's own scroll, not a pull
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int getDragRange() {
        return getHeight();
    }

    /**
     * Whether the view or any view inside it can still scroll up (toward the top edge).
     */
    private static boolean canScrollTowardEdge(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollTowardEdge(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Goes back through onBackPressed on the first Activity found by unwrapping the context, and
     * does nothing if none is found; the library instead casts the context to Activity and calls
     * finish(), then fades the screen out with overridePendingTransition.
     */
    private void goBack() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enablePullToBack && getChildCount() > 0 && child == getChildAt(0);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getDragRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // DragEdge.TOP: the child moves down, from its place up to the layout's height
            return Math.max(getPaddingTop(), Math.min(top, getPaddingTop() + getDragRange()));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return getPaddingLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragOffset = top - getPaddingTop();
            if (swipeBackListener != null && getDragRange() > 0) {
                float finishAnchor = getDragRange() * FINISH_ANCHOR_FRACTION;
                float fractionAnchor = Math.min(1f, dragOffset / finishAnchor);
                float fractionScreen = (float) dragOffset / getDragRange();
                swipeBackListener.onViewPositionChanged(fractionAnchor, fractionScreen);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float flingVelocity = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
            goingBack = dragOffset > 0
                    && (dragOffset >= getDragRange() * FINISH_ANCHOR_FRACTION || yvel > flingVelocity);
            int finalTop = getPaddingTop() + (goingBack ? getDragRange() : 0);
            if (dragHelper.settleCapturedViewAt(getPaddingLeft(), finalTop)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            } else if (goingBack) {
                goingBack = false;
                goBack();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && goingBack) {
                goingBack = false;
                goBack();
            }
        }
    }
}
