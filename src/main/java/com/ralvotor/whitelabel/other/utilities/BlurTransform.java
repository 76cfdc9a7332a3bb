/*
 * Blurs a bitmap for Picasso by replacing each pixel with the plain average of the pixels within
 * radius along its row, then along its column. The result is a new ARGB_8888 bitmap, and the
 * source is recycled.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Box blur of the given radius (a horizontal then a vertical pass over the pixels).
 */
public class BlurTransform implements Transformation {
    private final int radius;

    public BlurTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        // The first pass walks h rows of length w, with step 1 and each next row starting w pixels
        // on. The second walks w columns of length h, with step w and each next column starting 1
        // pixel on.
        px = pass(pass(px, w, h, 1, w), h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        source.recycle();
        return out;
    }

    /** Averages each pixel with its neighbours along one axis; step walks a line, next moves to the next line. */
    private int[] pass(int[] in, int len, int lines, int step, int next) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            int base = l * next;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends, so n counts only the pixels inside it:
                // with radius 2, pixel 0 averages pixels 0 to 2 and n is 3. Alpha is read with an
                // unsigned shift so it stays in 0 to 255.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    @Override
    public String key() {
        // The radius is part of the key, so Picasso caches blurs of different radii apart.
        return "blur" + radius;
    }
}
