/*
 * A ViewPager whose height is taken from its pages rather than from the parent's height spec.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page, so it can wrap its content inside a scrolling layout.
 */
public class MeasuredViewPager extends ViewPager {

    public MeasuredViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewPager adds and measures its pages first; then the pager takes the tallest one's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with an unbounded height, so it reports its full content
            // height, not one clipped to the pager's spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Measuring again with an EXACTLY spec fixes the pager at the tallest height: pages of 200
        // and 350 px give a 350 px pager. Only pages already added as children are counted.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
