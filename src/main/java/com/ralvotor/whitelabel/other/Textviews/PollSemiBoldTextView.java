/*
 * A plain TextView subclass with no added behaviour; its only constructor takes attributes, so it
 * is meant for inflation from XML.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the polls screens; its weight comes from the layout's textStyle.
 */
public class PollSemiBoldTextView extends TextView {

    public PollSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
