// Stand-in for the IMA SDK's AdDisplayContainer (the IMA SDK can't be had here): no ad is ever shown in it.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    /**
     * The container is ignored in this stub.
     */
    public void setAdContainer(ViewGroup container) {
    }
}
