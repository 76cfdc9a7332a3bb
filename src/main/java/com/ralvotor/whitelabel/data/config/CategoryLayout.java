/*
 * Reads one category's page layout from JSON. The class and its nested Layout are Serializable, so
 * the whole layout can be passed in an Intent or a Bundle; the "layout" sub-object must be present
 * because Layout reads it without a null check.
 */
package com.ralvotor.whitelabel.data.config;

import org.json.JSONObject;

import java.io.Serializable;

/** Page layout of one category in feedLayout; layout.type "brief" gives the brief pager. */
public class CategoryLayout implements Serializable {
    public Layout layout;

    public CategoryLayout(JSONObject o) {
        layout = new Layout(o.optJSONObject("layout"));
    }

    public static class Layout implements Serializable {
        public String type;
        // brief: a native ad page after every adInterval posts (0: none)
        public int adInterval;

        Layout(JSONObject o) {
            // A missing type gives "", which never matches "brief".
            type = o.optString("type");
            adInterval = o.optInt("adInterval");
        }
    }
}
