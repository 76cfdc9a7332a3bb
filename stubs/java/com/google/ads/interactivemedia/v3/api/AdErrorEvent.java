// Stand-in for the IMA SDK's AdErrorEvent (the IMA SDK can't be had here).
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
