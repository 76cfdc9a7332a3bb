/*
 * Reads which ads a feed page gets from JSON. The flags and the interval default to false and 0,
 * while bannerSettings and topAd are null when their objects are missing, so callers must check
 * both before use.
 */
package com.ralvotor.whitelabel.model.config;

import com.ralvotor.whitelabel.model.BannerAdSettings;
import com.ralvotor.whitelabel.models.config.AdConfig;

import org.json.JSONObject;

/** Which ads a feed page gets and where: native every nativeAdInterval posts, banners, a top ad. */
public class AdPlacementConfig {
    public boolean nativeAdsEnabled;
    public int nativeAdInterval;
    public boolean bannerAdsEnabled;
    public BannerAdSettings bannerSettings;
    public TopAd topAd;

    public AdPlacementConfig(JSONObject o) {
        nativeAdsEnabled = o.optBoolean("nativeAdsEnabled");
        // A missing interval gives 0.
        nativeAdInterval = o.optInt("nativeAdInterval");
        bannerAdsEnabled = o.optBoolean("bannerAdsEnabled");
        JSONObject b = o.optJSONObject("bannerSettings");
        bannerSettings = b != null ? new BannerAdSettings(b) : null;
        JSONObject t = o.optJSONObject("topAd");
        topAd = t != null ? new TopAd(t) : null;
    }

    public static class TopAd {
        public AdConfig.AdSettings settings;

        TopAd(JSONObject o) {
            // The top ad's settings go through AdConfig.AdSettings.from with whatever "settings"
            // holds, including null.
            settings = AdConfig.AdSettings.from(o.optJSONObject("settings"));
        }
    }
}
