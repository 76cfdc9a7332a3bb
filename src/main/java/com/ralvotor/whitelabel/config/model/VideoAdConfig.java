/*
 * Reads whether the pre-playback ad is on and its ad tag URL; a missing key gives false or "", so
 * the ad stays off unless the config enables it.
 */
package com.ralvotor.whitelabel.config.model;

import org.json.JSONObject;

/** The ad requested before live TV / video playback. */
public class VideoAdConfig {
    private boolean enabled;
    private String adTagUrl;

    public VideoAdConfig(JSONObject o) {
        enabled = o.optBoolean("enabled");
        adTagUrl = o.optString("adTagUrl");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }
}
