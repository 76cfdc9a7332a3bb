/*
 * Holds one toolbar or bottom-bar item read from JSON. ThemeConfig and MenuConfig build lists of
 * these through BarItemSettings.items, and BarItemSettings then indexes them by type.
 */
package com.ralvotor.whitelabel.data;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/**
 * A toolbar or bottom-bar item. type is the item key ("search", "livetv", ...) or "category";
 * viewId is the menu item id (1 to 10 fixed items, index + 11 for category items).
 */
public class MenuConfigItem {
    private String type;
    private int viewId;
    private int order;
    private String showAsAction;
    private String toolTip;
    private String iconUrl;
    private Category category;

    public MenuConfigItem(JSONObject o) {
        type = o.optString("type");
        // optInt gives 0 for a missing viewId, which lies outside both documented ranges; a
        // category item at index 2, for example, should carry 13.
        viewId = o.optInt("viewId");
        order = o.optInt("order");
        showAsAction = o.optString("showAsAction");
        toolTip = o.optString("toolTip");
        iconUrl = o.optString("iconUrl");
        JSONObject c = o.optJSONObject("category");
        // category is set only when the JSON has a "category" object, so getCategory returns null
        // for the fixed items and callers must check.
        category = c != null ? new Category(c) : null;
    }

    public String getType() {
        return type;
    }

    public int getViewId() {
        return viewId;
    }

    public int getOrder() {
        return order;
    }

    public String getShowAsAction() {
        return showAsAction;
    }

    public String getToolTip() {
        return toolTip;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Category getCategory() {
        return category;
    }
}
