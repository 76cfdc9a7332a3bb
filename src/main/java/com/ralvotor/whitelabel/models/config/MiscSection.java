/*
 * Gives misc config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the miscellaneous links card. */
public class MiscSection extends Category {
    public MiscSection(JSONObject o) {
        super(o);
    }
}
