/*
 * Gives top ad config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the top banner ad. */
public class TopAdSection extends Category {
    public TopAdSection(JSONObject o) {
        super(o);
    }
}
