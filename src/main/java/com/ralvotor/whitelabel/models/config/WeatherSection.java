/*
 * Gives weather config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the weather card. */
public class WeatherSection extends Category {
    public WeatherSection(JSONObject o) {
        super(o);
    }
}
