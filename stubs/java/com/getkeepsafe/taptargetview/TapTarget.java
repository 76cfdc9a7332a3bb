// Stand-in for TapTargetView's TapTarget (only an AndroidX build is served, which clashes with the
// support library): the text of one tooltip and the two colours its overlay uses.
package com.getkeepsafe.taptargetview;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class TapTarget {
    final CharSequence title;
    int outerCircleColorInt = Color.DKGRAY;
    int textColorRes = android.R.color.white;

    private TapTarget(CharSequence title) {
        this.title = title;
    }

    /**
     * The view, toolbar and item id are ignored in this stub, so the tooltip is never placed at
     * its target as the library places it.
     */
    public static TapTarget forView(View view, CharSequence title) {
        return new TapTarget(title);
    }

    public static TapTarget forToolbarMenuItem(Toolbar toolbar, int menuItemId, CharSequence title) {
        return new TapTarget(title);
    }

    public static TapTarget forToolbarOverflow(Toolbar toolbar, CharSequence title) {
        return new TapTarget(title);
    }

    public TapTarget outerCircleColorInt(int color) {
        outerCircleColorInt = color;
        return this;
    }

    public TapTarget textColor(int colorRes) {
        textColorRes = colorRes;
        return this;
    }

    // The overlay is a plain box, so these drawing options change nothing.
    public TapTarget cancelable(boolean cancelable) {
        return this;
    }

    public TapTarget targetRadius(int radius) {
        return this;
    }

    public TapTarget dimColor(int colorRes) {
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        return this;
    }

    public TapTarget tintTarget(boolean tint) {
        return this;
    }
}
