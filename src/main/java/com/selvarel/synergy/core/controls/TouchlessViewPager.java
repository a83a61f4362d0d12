package com.selvarel.synergy.core.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user cannot swipe: pages change only through setCurrentItem, so a flow moves
 * on when the code decides.
 */
public class TouchlessViewPager extends ViewPager {

    public TouchlessViewPager(Context context) {
        super(context);
    }

    public TouchlessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
