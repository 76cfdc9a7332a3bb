// Stand-in for Google Mobile Ads' AdListener (the Ads SDK can't be had here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
