// Stand-in for the IMA SDK's AdsManagerLoadedEvent (the IMA SDK can't be had here): never fired, as no ad loads.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
