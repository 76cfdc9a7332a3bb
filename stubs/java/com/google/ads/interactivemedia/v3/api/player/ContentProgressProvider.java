// Stand-in for the IMA SDK's ContentProgressProvider (the IMA SDK can't be had here).
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
