/*
 * Gives web page config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding a web page card; the page is the section's url. */
public class WebViewSection extends Category {
    public WebViewSection(JSONObject o) {
        super(o);
    }
}
