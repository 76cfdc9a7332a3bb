/*
 * Reads the banner interval; a missing key gives 0.
 */
package com.ralvotor.whitelabel.model;

import org.json.JSONObject;

/** Banner ads in a feed: one every interval posts. */
public class BannerAdSettings {
    public int interval;

    public BannerAdSettings(JSONObject o) {
        interval = o.optInt("interval");
    }
}
