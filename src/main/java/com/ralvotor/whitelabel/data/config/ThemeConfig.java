/*
 * Reads the toolbar colours and its items. The same menuItems list is kept here in toolbar order
 * and is also indexed by type inside barItemSettings, so both views share the same item objects.
 */
package com.ralvotor.whitelabel.data.config;

import com.ralvotor.whitelabel.data.MenuConfigItem;

import org.json.JSONObject;

import java.util.ArrayList;

/** Toolbar look and its items (menuItems, in toolbar order). */
public class ThemeConfig {
    public boolean showLogo;
    public String toolbarColor;
    public String titleColor;
    public String iconColor;
    public ArrayList<MenuConfigItem> menuItems;
    private BarItemSettings barItemSettings;

    public ThemeConfig(JSONObject o) {
        showLogo = o.optBoolean("showLogo");
        toolbarColor = o.optString("toolbarColor");
        titleColor = o.optString("titleColor");
        iconColor = o.optString("iconColor");
        // A missing array gives an empty list, and then the item map is empty too.
        menuItems = BarItemSettings.items(o.optJSONArray("menuItems"));
        barItemSettings = new BarItemSettings(o.optJSONObject("barItemSettings"), menuItems);
    }

    public BarItemSettings getBarItemSettings() {
        return barItemSettings;
    }
}
