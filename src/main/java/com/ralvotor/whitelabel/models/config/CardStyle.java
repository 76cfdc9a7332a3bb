/*
 * Holds one card style read from a JSON object. Every key is optional: numbers default to 0,
 * booleans to false and strings to "". Card and divider margins both come from AppConfig.margins,
 * and the divider is built only when its object is present.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.AppConfig;

import org.json.JSONObject;

/**
 * Article card style. cellStyle: imageThenTitle, titleThenImage, titleOnImageGrad, titleOnImage,
 * banner, leftImageBanner, rightImageBanner. Gravities are "l", "c" or "r".
 */
public class CardStyle {
    public boolean enabled;
    public String cellStyle;
    public String aspectRatio;
    public String backgroundColor;
    public float cardHeight;
    public float cornerRadius;
    public float[] margins;
    public String titleColor;
    public String titleGravity;
    public float titleSize;
    public int titleMaxLines;
    public String metaGravity;
    public float metaSize;
    public boolean showCategory;
    public String categoryColor;
    public String categoryGravity;
    public float categoryTextSize;
    public boolean showSourceLabel;
    public boolean showByline;
    public boolean showBookmark;
    public Divider divider;

    public CardStyle(JSONObject o) {
        enabled = o.optBoolean("enabled");
        cellStyle = o.optString("cellStyle");
        aspectRatio = o.optString("aspectRatio");
        backgroundColor = o.optString("backgroundColor");
        // optDouble returns the fallback 0 for a missing or non-numeric value, and the double is
        // then narrowed to float.
        cardHeight = (float) o.optDouble("cardHeight", 0);
        cornerRadius = (float) o.optDouble("cornerRadius", 0);
        margins = AppConfig.margins(o);
        titleColor = o.optString("titleColor");
        titleGravity = o.optString("titleGravity");
        titleSize = (float) o.optDouble("titleSize", 0);
        // optInt gives 0 when titleMaxLines is absent.
        titleMaxLines = o.optInt("titleMaxLines");
        metaGravity = o.optString("metaGravity");
        metaSize = (float) o.optDouble("metaSize", 0);
        showCategory = o.optBoolean("showCategory");
        categoryColor = o.optString("categoryColor");
        categoryGravity = o.optString("categoryGravity");
        categoryTextSize = (float) o.optDouble("categoryTextSize", 0);
        showSourceLabel = o.optBoolean("showSourceLabel");
        showByline = o.optBoolean("showByline");
        showBookmark = o.optBoolean("showBookmark");
        JSONObject d = o.optJSONObject("divider");
        // Null when there is no divider object, so readers must check before use.
        divider = d != null ? new Divider(d) : null;
    }

    public static class Divider {
        public boolean visible;
        public String color;
        public float[] margins;

        /**
         * Package-private; only CardStyle builds dividers.
         */
        Divider(JSONObject o) {
            visible = o.optBoolean("visible");
            color = o.optString("color");
            margins = AppConfig.margins(o);
        }
    }
}
