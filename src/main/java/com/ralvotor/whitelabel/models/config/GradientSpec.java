/*
 * Reads a gradient's enabled flag, colour list and orientation. from returns null for a missing
 * object so callers can tell "no gradient" apart from a disabled one.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.AppConfig;

import org.json.JSONObject;

import java.util.List;

/** Three-colour gradient; orientation "diagonal", "vertical" or horizontal (anything else). */
public class GradientSpec {
    public boolean enabled;
    public List<String> colors;
    public String orientation;

    public GradientSpec(JSONObject o) {
        enabled = o.optBoolean("enabled");
        // AppConfig.strings turns the JSON colors array into the list.
        colors = AppConfig.strings(o.optJSONArray("colors"));
        orientation = o.optString("orientation");
    }

    public static GradientSpec from(JSONObject o) {
        return o != null ? new GradientSpec(o) : null;
    }
}
