/*
 * Parses the "features" object into flat flags and small nested groups. Any flag missing from the
 * JSON reads as false. The nested groups handle absence differently: drawerHeader becomes null
 * when its object is missing, while languageSettings, trackerConfig and popularNewsAlarm are
 * always built and so need their objects present.
 */
package com.ralvotor.whitelabel.data.config;

import org.json.JSONObject;

/** Features switched on for this app. */
public class FeatureSettings {
    public boolean savedArticlesEnabled;
    public boolean weatherEnabled;
    public boolean notificationsEnabled;
    public boolean horoscopeEnabled;
    public boolean recentStoriesEnabled;
    public boolean myStoriesEnabled;
    public boolean breakingNewsEnabled;
    // gallery taps page through the section's photo posts only
    public boolean groupPhotos;
    public Toggle languageSettings;
    public DrawerHeader drawerHeader;
    public TrackerConfig trackerConfig;
    public PopularNewsAlarm popularNewsAlarm;

    public FeatureSettings(JSONObject o) {
        savedArticlesEnabled = o.optBoolean("savedArticlesEnabled");
        weatherEnabled = o.optBoolean("weatherEnabled");
        notificationsEnabled = o.optBoolean("notificationsEnabled");
        horoscopeEnabled = o.optBoolean("horoscopeEnabled");
        recentStoriesEnabled = o.optBoolean("recentStoriesEnabled");
        myStoriesEnabled = o.optBoolean("myStoriesEnabled");
        breakingNewsEnabled = o.optBoolean("breakingNewsEnabled");
        groupPhotos = o.optBoolean("groupPhotos");
        languageSettings = new Toggle(o.optJSONObject("languageSettings"));
        JSONObject d = o.optJSONObject("drawerHeader");
        // drawerHeader is the only nullable group here, so callers must check it before reading
        // visible.
        drawerHeader = d != null ? new DrawerHeader(d) : null;
        trackerConfig = new TrackerConfig(o.optJSONObject("trackerConfig"));
        popularNewsAlarm = new PopularNewsAlarm(o.optJSONObject("popularNewsAlarm"));
    }

    public static class Toggle {
        public boolean enabled;

        Toggle(JSONObject o) {
            enabled = o.optBoolean("enabled");
        }
    }

    public static class DrawerHeader {
        public boolean visible;

        DrawerHeader(JSONObject o) {
            visible = o.optBoolean("visible");
        }
    }

    /**
     * Its fields are private and set only here, so tracker settings are read-only after loading; a
     * missing appId or appKey gives "".
     */
    public static class TrackerConfig {
        private boolean enabled;
        private String appId;
        private String appKey;

        TrackerConfig(JSONObject o) {
            enabled = o.optBoolean("enabled");
            appId = o.optString("appId");
            appKey = o.optString("appKey");
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public static class PopularNewsAlarm {
        private boolean enabled;
        private String time;

        PopularNewsAlarm(JSONObject o) {
            enabled = o.optBoolean("enabled");
            // The time is stored as read and is not parsed or checked here, so the "HH:MM" form
            // depends on the config alone, and a missing key gives "".
            time = o.optString("time");
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** "HH:MM" */
        public String getTime() {
            return time;
        }
    }
}
