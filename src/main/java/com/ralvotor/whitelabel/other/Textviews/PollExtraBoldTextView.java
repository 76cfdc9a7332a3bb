/*
 * A plain TextView subclass with no added behaviour; its only constructor is the inflation one, so
 * it can be created only from XML layouts.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the polls screens; its weight comes from the layout's textStyle.
 */
public class PollExtraBoldTextView extends TextView {

    public PollExtraBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
