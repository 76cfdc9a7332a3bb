/*
 * Holds one native ad placement read from JSON, keeping the width and height as the strings found
 * there. It is Serializable, so it can be put in an Intent or a Bundle.
 */
package com.ralvotor.whitelabel.config;

import org.json.JSONObject;

/** A native ad placement: ad unit id and size in dp (numbers written as strings). */
public class AdPlacement implements java.io.Serializable {
    private String adId;
    private String width;
    private String height;

    public AdPlacement(JSONObject o) {
        // optString gives "" for a missing key, so every getter returns a non-null string and
        // callers parsing width or height must handle "".
        adId = o.optString("adId");
        width = o.optString("width");
        height = o.optString("height");
    }

    public static AdPlacement from(JSONObject o) {
        // Unlike the constructor, which would throw on null, this returns null when the object is
        // absent.
        return o != null ? new AdPlacement(o) : null;
    }

    public String getAdId() {
        return adId;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
