/*
 * Reads a list layout. Each of the three styles is built only when its key exists, so any of them
 * may be null.
 */
package com.ralvotor.whitelabel.models.config;

import org.json.JSONObject;

/** How a list is drawn: layoutType "blocklist", "carousel" or "horizontalScroll", and its styles. */
public class LayoutConfig {
    public String layoutType;
    public String backgroundColor;
    // used for the featured row (first, or the one after a top ad) when enabled
    public CardStyle featuredStyle;
    public CardStyle cardStyle;
    public CategoryStyle headerStyle;

    public LayoutConfig(JSONObject o) {
        layoutType = o.optString("layoutType");
        backgroundColor = o.optString("backgroundColor");
        // has() guards each style, so a missing key leaves the field null instead of building an
        // empty style.
        featuredStyle = o.has("featuredStyle") ? new CardStyle(o.optJSONObject("featuredStyle")) : null;
        cardStyle = o.has("cardStyle") ? new CardStyle(o.optJSONObject("cardStyle")) : null;
        headerStyle = o.has("headerStyle") ? new CategoryStyle(o.optJSONObject("headerStyle")) : null;
    }

    /**
     * Returns null for a null object, which lets CategorySection hold no layout.
     */
    public static LayoutConfig from(JSONObject o) {
        return o != null ? new LayoutConfig(o) : null;
    }
}
