/*
 * Reads the ads block of the config. Each part is built only when its JSON object is present and
 * is otherwise null, so callers must check banner, nativeAdPlacements and getVideoAdConfig before
 * use. NativeAdPlacements passes its two objects, possibly null, to AdPlacement.from.
 * AdSettings.from follows the same rule: null in, null out.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.config.AdPlacement;
import com.ralvotor.whitelabel.config.model.VideoAdConfig;

import org.json.JSONObject;

/** Ad units: the top banner, native ad placements and the video ad. */
public class AdConfig {
    public AdSettings banner;
    public NativeAdPlacements nativeAdPlacements;
    private VideoAdConfig videoAdConfig;

    public AdConfig(JSONObject o) {
        // Stays null when the config has no banner object.
        banner = AdSettings.from(o.optJSONObject("banner"));
        JSONObject n = o.optJSONObject("nativeAdPlacements");
        nativeAdPlacements = n != null ? new NativeAdPlacements(n) : null;
        JSONObject v = o.optJSONObject("videoAdConfig");
        videoAdConfig = v != null ? new VideoAdConfig(v) : null;
    }

    public VideoAdConfig getVideoAdConfig() {
        return videoAdConfig;
    }

    public static class NativeAdPlacements {
        public AdPlacement briefPlacement;
        public AdPlacement listingPlacement;

        /**
         * Package-private, so only the AdConfig constructor builds it.
         */
        NativeAdPlacements(JSONObject o) {
            briefPlacement = AdPlacement.from(o.optJSONObject("briefPlacement"));
            listingPlacement = AdPlacement.from(o.optJSONObject("listingPlacement"));
        }
    }

    /** One banner ad unit; width and height are dp numbers written as strings. */
    public static class AdSettings {
        private boolean enabled;
        private String width;
        private String height;
        private String adUnitId;

        public AdSettings(JSONObject o) {
            // Missing keys give false and "", so a partial entry reads as a disabled unit with
            // empty size strings.
            enabled = o.optBoolean("enabled");
            width = o.optString("width");
            height = o.optString("height");
            adUnitId = o.optString("adUnitId");
        }

        public static AdSettings from(JSONObject o) {
            return o != null ? new AdSettings(o) : null;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }
}
