/*
 * Adds card sizing to the common section fields for a polls entry.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;

import org.json.JSONObject;

/** Home section holding the polls card, with the card's margins, height (px) and corners. */
public class PollsSection extends Category {
    public float[] margins;
    public int height;
    public float cornerRadius;

    public PollsSection(JSONObject o) {
        super(o);
        margins = AppConfig.margins(o);
        // height and cornerRadius default to 0 when missing.
        height = o.optInt("height");
        cornerRadius = (float) o.optDouble("cornerRadius", 0);
    }
}
