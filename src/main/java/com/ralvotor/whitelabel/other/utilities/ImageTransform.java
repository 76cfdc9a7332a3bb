/*
 * A Picasso transformation that scales the bitmap to a quarter of its width and height with
 * filtering, at least 1 pixel each way: a 1000x600 image becomes 250x150, and a 3x3 one becomes
 * 1x1.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Shrinks the loaded image to a quarter size so the blur that follows is cheap.
 */
public class ImageTransform implements Transformation {

    public ImageTransform(Picasso picasso, int placeholderRes) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
        // createScaledBitmap may return the source itself, and that must not be recycled while it
        // is the result.
        if (out != source)
            source.recycle();
        return out;
    }

    @Override
    public String key() {
        return "shrink4";
    }
}
