/*
 * Reads a section header style. The gradient is built only when present, but the "more" link style
 * is always built.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.AppConfig;

import org.json.JSONObject;

/** Style of a home section header and its "more" link. */
public class CategoryStyle {
    public boolean visible;
    public float textSize;
    public float height;
    public float[] margins;
    public String textColor;
    public String backgroundColor;
    public GradientSpec gradient;
    public MoreStyle moreStyle;

    public CategoryStyle(JSONObject o) {
        visible = o.optBoolean("visible");
        textSize = (float) o.optDouble("textSize", 0);
        height = (float) o.optDouble("height", 0);
        margins = AppConfig.margins(o);
        textColor = o.optString("textColor");
        backgroundColor = o.optString("backgroundColor");
        gradient = GradientSpec.from(o.optJSONObject("gradient"));
        // Requires a moreStyle object: optJSONObject returns null for a missing key, and MoreStyle
        // reads from it directly.
        moreStyle = new MoreStyle(o.optJSONObject("moreStyle"));
    }

    public static class MoreStyle {
        public boolean useArrow;
        public float textSize;
        public String text;
        public String textColor;

        MoreStyle(JSONObject o) {
            useArrow = o.optBoolean("useArrow");
            // Missing values give 0 here, "" for text and false for useArrow.
            textSize = (float) o.optDouble("textSize", 0);
            text = o.optString("text");
            textColor = o.optString("textColor");
        }
    }
}
