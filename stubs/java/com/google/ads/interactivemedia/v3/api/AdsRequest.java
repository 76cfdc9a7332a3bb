// Stand-in for the IMA SDK's AdsRequest (the IMA SDK can't be had here): no ad server reads it.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    /**
     * These setters store nothing in this stub, unlike the SDK's request.
     */
    public void setAdTagUrl(String url) {
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}
