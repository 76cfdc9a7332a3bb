package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Shrinks the loaded image to a quarter size so the blur that follows is cheap; an image that
 * can't be shrunk is replaced by the placeholder.
 */
public class ImageTransform implements Transformation {
    private final Picasso picasso;
    private final int placeholderRes;

    public ImageTransform(Picasso picasso, int placeholderRes) {
        this.picasso = picasso;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        try {
            Bitmap out = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
            if (out != source)
                source.recycle();
            return out;
        } catch (Exception e) {
            try {
                // runs on Picasso's worker thread, where a blocking get() is allowed
                Bitmap placeholder = picasso.load(placeholderRes).get();
                source.recycle();
                return placeholder;
            } catch (Exception ex) {
                return source;
            }
        }
    }

    @Override
    public String key() {
        return "shrink4";
    }
}
