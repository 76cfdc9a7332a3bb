/*
 * A CustomViewPager with a public moveToPage, which jumps or animates to a page by passing the
 * smooth flag to setCurrentItem.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the polls card, moved on by its pages' zoom or fade animations.
 */
public class ZoomAnimationViewPager extends CustomViewPager {

    public ZoomAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveToPage(int position, boolean smooth) {
        setCurrentItem(position, smooth);
    }
}
