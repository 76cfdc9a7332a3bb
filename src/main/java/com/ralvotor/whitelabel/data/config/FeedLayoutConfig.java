/*
 * Reads whether per-category layouts are on, plus two parallel lists: category ids and their
 * layouts. The lists are filled independently, so pairing by index holds only if the JSON arrays
 * have the same length and order.
 */
package com.ralvotor.whitelabel.data.config;

import com.ralvotor.whitelabel.models.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Per-category page layouts: layouts.get(i) belongs to categoryIds.get(i). */
public class FeedLayoutConfig {
    public boolean enabled;
    public ArrayList<String> categoryIds;
    public ArrayList<CategoryLayout> layouts = new ArrayList<>();

    public FeedLayoutConfig(JSONObject o) {
        enabled = o.optBoolean("enabled");
        categoryIds = AppConfig.strings(o.optJSONArray("categoryIds"));
        JSONArray a = o.optJSONArray("layouts");
        // A missing "layouts" array leaves the list empty; each entry must be an object, since
        // CategoryLayout reads it without a null check.
        for (int i = 0; a != null && i < a.length(); i++) {
            layouts.add(new CategoryLayout(a.optJSONObject(i)));
        }
    }
}
