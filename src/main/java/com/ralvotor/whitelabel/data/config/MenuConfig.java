/*
 * Parses the navigation look from the "menu" object and builds the bar item settings from its
 * "barItemSettings" flags and "barItems" array. background is null when its object is absent, but
 * "font" and "barItemSettings" must be present because their constructors read them without a null
 * check.
 */
package com.ralvotor.whitelabel.data.config;

import org.json.JSONObject;

/**
 * Navigation: layoutType "LeftSlidingMenuDrawer", "TopTabsPagerMenu" or "TabBarMenu"; tab and
 * menu colours; the bottom bar items (barItems) for TabBarMenu.
 */
public class MenuConfig {
    public String layoutType;
    public String menuBackgroundColor;
    public String closeIconColor;
    public String tabBackgroundColor;
    public String tabTextColor;
    public String tabIndicatorColor;
    public MenuBackground background;
    public boolean showCategoryTitle;
    public Font font;
    public float topTabTextSize;
    public int tabHeight;
    private BarItemSettings barItemSettings;

    public MenuConfig(JSONObject o) {
        layoutType = o.optString("layoutType");
        menuBackgroundColor = o.optString("menuBackgroundColor");
        closeIconColor = o.optString("closeIconColor");
        tabBackgroundColor = o.optString("tabBackgroundColor");
        tabTextColor = o.optString("tabTextColor");
        tabIndicatorColor = o.optString("tabIndicatorColor");
        JSONObject b = o.optJSONObject("background");
        // background may be null, so callers must check it before reading gradientEnabled.
        background = b != null ? new MenuBackground(b) : null;
        showCategoryTitle = o.optBoolean("showCategoryTitle");
        font = new Font(o.optJSONObject("font"));
        // The double is narrowed to float; a missing size gives 0.
        topTabTextSize = (float) o.optDouble("topTabTextSize", 0);
        // Unlike AppSettings.Tabs.height, this height is read as an int, and a missing key gives
        // 0.
        tabHeight = o.optInt("tabHeight");
        // A missing "barItems" array gives an empty list, so the item map is empty while the flags
        // are still read.
        barItemSettings = new BarItemSettings(o.optJSONObject("barItemSettings"), BarItemSettings.items(o.optJSONArray("barItems")));
    }

    public BarItemSettings getBarItemSettings() {
        return barItemSettings;
    }

    public static class Font {
        public float size;

        Font(JSONObject o) {
            // A missing size gives 0.
            size = (float) o.optDouble("size", 0);
        }
    }
}
