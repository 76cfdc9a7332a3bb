/*
 * Builds a Google Mobile Ads banner view for a native ad slot and, all inside the constructor,
 * puts it into the given frame once it loads. isGridType picks the placement config: the brief
 * placement for grids, the listing placement otherwise. If that config cannot be read, no request
 * is made. The listener swaps the frame's content for the ad on success and reports 1 or 0 to
 * analytics on success or failure.
 */
package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.config.AdPlacement;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class NativeAdLoader {

    public NativeAdLoader(final FrameLayout frame, final Context context, int storyIndex, String adUnitId,  final boolean isGridType) {

        final AdView adView = new AdView(context);
        AdPlacement bannerConfig = null;
        try {
            if (isGridType) {
                bannerConfig = AppConfig.getInstance().adSettings.nativeAdPlacements.briefPlacement;
            } else {
                bannerConfig = AppConfig.getInstance().adSettings.nativeAdPlacements.listingPlacement;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bannerConfig != null) {
            AdSize adSize;
            if (isGridType) {
                try {
                    // Grid slots size the ad from the frame's current pixel size converted to dp,
                    // so a frame that has not been laid out gives 0 by 0. The config size is used
                    // only when this block throws.
                    int height = frame.getHeight();
                    int width = frame.getWidth();
                    int newHeight = Helper.pxToDp(context, height);
                    int newWidth = Helper.pxToDp(context, width);
                    adSize = new AdSize(newWidth, newHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                    adSize = new AdSize(Integer.parseInt(bannerConfig.getWidth()), Integer.parseInt(bannerConfig.getHeight()));
                }
            } else {
                // Width and height are stored as strings, so "300" and "250" give a 300 by 250 dp
                // ad; a non-numeric value throws NumberFormatException out of the constructor.
                adSize = new AdSize(Integer.parseInt(bannerConfig.getWidth()), Integer.parseInt(bannerConfig.getHeight()));
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            final String adName=isGridType?"Native - brief":"Native - listing";
            adView.setAdListener(new AdListener() {
                // Shows the ad in the frame once it is ready
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {

                        // Existing children are removed so the ad becomes the frame's only child.
                        // A context that is not an Activity makes the cast below throw, and the
                        // empty catch swallows that.
                        frame.removeAllViews();
                        frame.addView(adView);
                        AnalyticsTracker.getInstance(context).trackAdStatus("native", ((Activity) context).getLocalClassName(), adName,1);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AnalyticsTracker.getInstance(context).trackAdStatus("native", ((Activity) context).getLocalClassName(), adName,0);
                }
            });
        }
    }
}
