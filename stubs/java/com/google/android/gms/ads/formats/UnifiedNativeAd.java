// Stand-in for Google Mobile Ads' native ad (the Ads SDK can't be had here): an ad whose only asset is its headline.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public String getHeadline() {
        // Always "Ad" in this stub, whereas real ads carry their own headline.
        return "Ad";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
