/*
 * Parses the on/off flag of each bar item and indexes the given item list by type, so a caller can
 * pair a flag with its item through getItemMap. MenuConfig and ThemeConfig build the list with
 * items() from their own arrays and pass it to the constructor.
 */
package com.ralvotor.whitelabel.data.config;

import com.ralvotor.whitelabel.data.MenuConfigItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Which bar items are on; the items themselves are looked up by key (their type). */
public class BarItemSettings {
    public boolean searchEnabled;
    public boolean languageEnabled;
    public boolean liveTvEnabled;
    public boolean epaperEnabled;
    public boolean popularEnabled;
    public boolean weatherEnabled;
    public boolean horoscopeEnabled;
    public boolean notificationHubEnabled;
    public boolean favouriteEnabled;
    public boolean settingsEnabled;
    public boolean homeEnabled;
    public boolean menuEnabled;
    /**
     * Keyed by type: items that share a type, such as several with type "category", collapse to
     * the last one put, so only one of them is reachable here.
     */
    private HashMap<String, MenuConfigItem> itemMap = new HashMap<>();

    public BarItemSettings(JSONObject o, ArrayList<MenuConfigItem> items) {
        // The flags object must be present; any flag missing from it reads as false.
        searchEnabled = o.optBoolean("searchEnabled");
        languageEnabled = o.optBoolean("languageEnabled");
        liveTvEnabled = o.optBoolean("liveTvEnabled");
        epaperEnabled = o.optBoolean("epaperEnabled");
        popularEnabled = o.optBoolean("popularEnabled");
        weatherEnabled = o.optBoolean("weatherEnabled");
        horoscopeEnabled = o.optBoolean("horoscopeEnabled");
        notificationHubEnabled = o.optBoolean("notificationHubEnabled");
        favouriteEnabled = o.optBoolean("favouriteEnabled");
        settingsEnabled = o.optBoolean("settingsEnabled");
        homeEnabled = o.optBoolean("homeEnabled");
        menuEnabled = o.optBoolean("menuEnabled");
        // List order decides which duplicate wins, since put replaces the earlier entry for the
        // same type.
        for (MenuConfigItem item : items) {
            itemMap.put(item.getType(), item);
        }
    }

    /**
     * Returns the field itself, so changes a caller makes to the map are seen by every later
     * reader.
     */
    public HashMap<String, MenuConfigItem> getItemMap() {
        return itemMap;
    }

    /**
     * Package-private, so only the config classes in this package build item lists this way.
     */
    static ArrayList<MenuConfigItem> items(org.json.JSONArray a) {
        ArrayList<MenuConfigItem> list = new ArrayList<>();
        // A null array gives an empty list; every entry must be a JSON object, since a non-object
        // entry reaches MenuConfigItem as null.
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(new MenuConfigItem(a.optJSONObject(i)));
        }
        return list;
    }
}
