/*
 * Adds a list of linked images to the common section fields. Each element of the items array
 * becomes a CarouselItem holding an image URL, a link, margins and a height.
 */
package com.ralvotor.whitelabel.models.config;

import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Home section of two linked images side by side (e.g. e-paper and live TV). */
public class CarouselSection extends Category {
    public ArrayList<CarouselItem> items = new ArrayList<>();

    public CarouselSection(JSONObject o) {
        super(o);
        JSONArray a = o.optJSONArray("items");
        // A missing items array leaves the list empty, never null.
        for (int i = 0; a != null && i < a.length(); i++) {
            items.add(new CarouselItem(a.optJSONObject(i)));
        }
    }

    public static class CarouselItem {
        /**
         * Package-private fields, so code in other packages reads them through the getters below.
         */
        String imageUrl;
        String link;
        public float[] margins;
        public int height;

        CarouselItem(JSONObject o) {
            imageUrl = o.optString("imageUrl");
            link = o.optString("link");
            margins = AppConfig.margins(o);
            // 0 when height is missing.
            height = o.optInt("height");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
