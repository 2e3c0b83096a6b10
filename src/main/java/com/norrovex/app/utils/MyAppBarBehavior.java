package com.norrovex.app.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norrovex.app.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Keeps the app bar from moving while the bottom sheet is being scrolled or touched.
 */
public class MyAppBarBehavior extends AppBarLayout.Behavior {

    private boolean isBottomSheetShown = false;

    // Nested scrolls coming from the bottom sheet must not move the app bar
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View directTargetChild, View target,
                     int nestedScrollAxes, int type) {
        isBottomSheetShown = (target.getId() == R.id.bottomSheetLayout);
        return !isBottomSheetShown && super.onStartNestedScroll(coordinatorLayout, appBarLayout, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * A cancel clears the flag. While the flag is set, returns false without calling the base onInterceptTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
            isBottomSheetShown = false;
        return !isBottomSheetShown && super.onInterceptTouchEvent(parent, child, ev);
    }
}
