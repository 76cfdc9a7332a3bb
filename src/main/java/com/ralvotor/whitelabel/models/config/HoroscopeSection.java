/*
 * Gives horoscope config entries their own class; all fields come from Category.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the horoscope card. */
public class HoroscopeSection extends Category {
    public HoroscopeSection(JSONObject o) {
        super(o);
    }
}
