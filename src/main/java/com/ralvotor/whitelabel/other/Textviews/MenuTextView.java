/*
 * A TextView whose constructor replaces its typeface with the font at fonts/menutext.ttf in the
 * app's assets, loading it again for each new view.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Menu and title text, drawn in the bundled menu font.
 */
public class MenuTextView extends TextView {

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/menutext.ttf"));
    }
}
