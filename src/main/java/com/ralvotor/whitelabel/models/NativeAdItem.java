/*
 * Gives "nativead" config entries their own class so the feed can pick a native ad row; it adds no
 * fields.
 */
package com.ralvotor.whitelabel.models;

import org.json.JSONObject;

/** Home section showing one native ad, styled by the home layout's "nativead" section. */
public class NativeAdItem extends Category {
    public NativeAdItem(JSONObject o) {
        super(o);
    }
}
