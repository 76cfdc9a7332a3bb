/*
 * Gives e-paper config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the e-paper editions card. */
public class EpaperSection extends Category {
    public EpaperSection(JSONObject o) {
        super(o);
    }
}
