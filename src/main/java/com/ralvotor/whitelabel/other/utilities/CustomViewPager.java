/*
 * A ViewPager subclass that changes nothing about paging. It declares its own
 * OnPageChangeListener, a subtype of ViewPager's, for pagers built on it.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager base, with its own name for the page change listener.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
