/*
 * Parses the "settings" object into nested groups, each built from its own sub-object. Every
 * constructor here reads its object without a null check, so "features", "ads", "feedOptions",
 * "layout" and "layout.tabs" must all be present in the config or loading fails with a
 * NullPointerException.
 */
package com.ralvotor.whitelabel.data.config;

import com.ralvotor.whitelabel.models.config.AdConfig;

import org.json.JSONObject;

/** App-wide settings: features, ad units, cast receiver, feed options and tab style. */
public class AppSettings {
    public FeatureSettings features;
    public Ads ads;
    public String castAppId;
    public FeedOptions feedOptions;
    public Layout layout;

    public AppSettings(JSONObject o) {
        features = new FeatureSettings(o.optJSONObject("features"));
        ads = new Ads(o.optJSONObject("ads"));
        // A missing castAppId gives "", not null.
        castAppId = o.optString("castAppId");
        feedOptions = new FeedOptions(o.optJSONObject("feedOptions"));
        layout = new Layout(o.optJSONObject("layout"));
    }

    public static class Ads {
        public String bannerUnitId;
        public AdConfig config;
        public AdConfig.AdSettings listingBanner;

        Ads(JSONObject o) {
            bannerUnitId = o.optString("bannerUnitId");
            config = new AdConfig(o.optJSONObject("config"));
            // listingBanner goes through AdConfig.AdSettings.from rather than a constructor,
            // unlike config on the line above.
            listingBanner = AdConfig.AdSettings.from(o.optJSONObject("listingBanner"));
        }
    }

    public static class FeedOptions {
        public boolean enabled;

        FeedOptions(JSONObject o) {
            // A missing key gives false.
            enabled = o.optBoolean("enabled");
        }
    }

    public static class Layout {
        public Tabs tabs;

        Layout(JSONObject o) {
            tabs = new Tabs(o.optJSONObject("tabs"));
        }
    }

    /** Sub category tab strip; height in dp. */
    public static class Tabs {
        public int textSize;
        public float height;
        public String backgroundColor;
        public String textColor;
        public String indicatorColor;

        Tabs(JSONObject o) {
            // A missing textSize gives 0.
            textSize = o.optInt("textSize");
            // The double is narrowed to float; a missing height gives 0 dp.
            height = (float) o.optDouble("height", 0);
            backgroundColor = o.optString("backgroundColor");
            textColor = o.optString("textColor");
            indicatorColor = o.optString("indicatorColor");
        }
    }
}
