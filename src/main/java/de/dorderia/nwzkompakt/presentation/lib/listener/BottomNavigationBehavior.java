package de.dorderia.nwzkompakt.presentation.lib.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Moves the view in the opposite direction of the AppBarLayout, so it slides
 * away when the app bar scrolls off-screen.
 */
public final class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Returning true for the app bar makes CoordinatorLayout call onDependentViewChanged
        // whenever the app bar moves.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Mirrors the app bar: app bar at y = -56 moves this view down by 56 px, so both leave the
        // screen together.
        float y = -dependency.getY();
        child.setTranslationY(y);
        // True tells the CoordinatorLayout that the child's position changed.
        return true;
    }
}
