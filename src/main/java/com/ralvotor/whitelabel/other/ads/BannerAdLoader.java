/*
 * Builds an AdView, sets its size and ad unit, and starts loading it, all inside the constructor.
 * The listener callback finishes the work, so creating the object is the only call needed. The
 * container is changed only after a successful load, and only success is reported as status 1. A
 * failed load is not logged, and the container is left untouched.
 */
package com.ralvotor.whitelabel.other.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

/**
 * Loads a banner of width x height dp and puts it into container once it has loaded, so the
 * container keeps its content until then. name labels the ad in the analytics.
 */
public class BannerAdLoader {

    public BannerAdLoader(final ViewGroup container, final Activity activity, int width, int height, final String name, String adUnitId) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
                // getLocalClassName gives the activity's class name relative to the app package,
                // which is used as the screen label.
                AnalyticsTracker.getInstance(activity).trackAdStatus("banner", activity.getLocalClassName(), name, 1);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
