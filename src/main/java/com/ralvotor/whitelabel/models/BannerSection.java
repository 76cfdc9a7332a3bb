/*
 * Adds banner fields on top of the common section fields that Category(JSONObject) reads.
 */
package com.ralvotor.whitelabel.models;

import org.json.JSONObject;

/**
 * Home section drawn as a banner card. Only its subclasses carry link and image data for the
 * adapter; sectionType says what a tap opens.
 */
public class BannerSection extends Category {
    public String link;
    public String imageUrl;
    // "w,h"
    public String aspectRatio;
    // left, top, right, bottom (px)
    public float[] margins;

    public BannerSection(JSONObject o) {
        super(o);
        link = o.optString("link");
        imageUrl = o.optString("imageUrl");
        aspectRatio = o.optString("aspectRatio");
        // Margins come from the shared AppConfig.margins helper, so every style object reads its
        // margin keys the same way.
        margins = AppConfig.margins(o);
    }
}
