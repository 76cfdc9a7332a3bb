/*
 * Gives cricket config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the cricket score card. */
public class CricketSection extends Category {
    public CricketSection(JSONObject o) {
        super(o);
    }
}
