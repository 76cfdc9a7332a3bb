/*
 * Reads the home tab's settings from JSON, keeping the category ids in the JSON's order, which is
 * the tab order. getCategoryIds returns that same list, not a copy.
 */
package com.ralvotor.whitelabel.data.config;

import com.ralvotor.whitelabel.models.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home tab (id "0") and the menu category ids that become its tabs, in tab order.
 * mergeFirstCategory hides the first menu category when its sub categories form the home tab.
 */
public class HomeTabConfig {
    public boolean enabled;
    public String name;
    public String icon;
    public ArrayList<String> categories;
    public boolean mergeFirstCategory;

    public HomeTabConfig(JSONObject o) {
        enabled = o.optBoolean("enabled");
        name = o.optString("name");
        icon = o.optString("icon");
        // A missing array gives an empty list; ids are turned into strings by optString, so a
        // numeric id 5 becomes "5".
        categories = AppConfig.strings(o.optJSONArray("categories"));
        mergeFirstCategory = o.optBoolean("mergeFirstCategory");
    }

    public ArrayList<String> getCategoryIds() {
        return categories;
    }
}
