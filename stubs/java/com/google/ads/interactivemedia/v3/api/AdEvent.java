// Stand-in for the IMA SDK's AdEvent (the IMA SDK can't be had here): never fired, as no ad loads.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    /**
     * The SDK has many more event types than these four.
     */
    enum AdEventType { LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED }
}
