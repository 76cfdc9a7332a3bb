/*
 * Adds a target category, parsed from the entry's own targetCategory object, to the banner fields.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.BannerSection;
import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Banner section that opens targetCategory in CustomCategoryActivity. */
public class CustomCategorySection extends BannerSection {
    public Category targetCategory;

    public CustomCategorySection(JSONObject o) {
        super(o);
        JSONObject t = o.optJSONObject("targetCategory");
        // Parsed with plain Category rather than fromConfig, so the target is never a section
        // subclass. It is null when absent.
        targetCategory = t != null ? new Category(t) : null;
    }
}
