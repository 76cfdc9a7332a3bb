/*
 * Pairs a type string with an optional layout parsed by LayoutConfig.from.
 */
package com.ralvotor.whitelabel.models.config;

import org.json.JSONObject;

/**
 * Entry of layouts.home.sections, in the same order as uiConfig.savedSection.categories. type is
 * "category_detail" (articles drawn with layout) or "nativead" (layout styles native ads).
 */
public class CategorySection {
    public String type;
    public LayoutConfig layout;

    public CategorySection(JSONObject o) {
        type = o.optString("type");
        // Null when the entry has no layout object.
        layout = LayoutConfig.from(o.optJSONObject("layout"));
    }
}
