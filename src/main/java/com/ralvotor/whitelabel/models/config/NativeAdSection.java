/*
 * Adds nothing to BannerSection. fromConfig maps six banner-like sectionType values to this class.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.BannerSection;

import org.json.JSONObject;

/** Banner section with its own image and link (a house ad); a tap opens the link, or the screen its sectionType names. */
public class NativeAdSection extends BannerSection {
    public NativeAdSection(JSONObject o) {
        super(o);
    }
}
