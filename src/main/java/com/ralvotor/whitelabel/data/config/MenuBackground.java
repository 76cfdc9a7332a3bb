/*
 * Reads the single gradientEnabled flag; a missing key gives false, so the plain menu colour is
 * used.
 */
package com.ralvotor.whitelabel.data.config;

import org.json.JSONObject;

/** Side menu background: the menu colour, or gradient when gradientEnabled. */
public class MenuBackground {
    public boolean gradientEnabled;

    public MenuBackground(JSONObject o) {
        gradientEnabled = o.optBoolean("gradientEnabled");
    }
}
