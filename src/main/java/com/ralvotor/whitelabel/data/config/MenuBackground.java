package com.ralvotor.whitelabel.data.config;

import com.ralvotor.whitelabel.models.config.GradientSpec;

import org.json.JSONObject;

/** Side menu background: the menu colour, or gradient when gradientEnabled. */
public class MenuBackground {
    public boolean gradientEnabled;
    public GradientSpec gradient;

    public MenuBackground(JSONObject o) {
        gradientEnabled = o.optBoolean("gradientEnabled");
        gradient = GradientSpec.from(o.optJSONObject("gradient"));
    }
}
