/*
 * A process-wide holder of native ads for the feed's listing placement. loadAds builds an AdLoader
 * for the configured ad unit and asks for count ads, and each loaded ad is appended to a shared
 * queue. Callers take ads from that queue through getAds and render one with showAd. Being a
 * singleton keeps the queue alive across screens, and isLoading reports whether the latest request
 * is still running.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.config.CardStyle;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Keeps a queue of loaded native ads for the feed's ad rows (listing placement). Each loaded ad
 * stores its load time under "unified_time_saved", so old ads can be dropped.
 */
public class NativeAdLoader {
    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static NativeAdLoader instance;
    private final Queue<UnifiedNativeAd> ads = new LinkedList<>();
    private AdLoader adLoader;

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    /**
     * Returns the live queue itself, so callers poll it to take an ad, and clearing it empties the
     * cache for everyone.
     */
    public Queue<UnifiedNativeAd> getAds() {
        return ads;
    }

    public boolean isLoading() {
        // False before the first loadAds call. After that it reflects only the most recent
        // AdLoader, since each loadAds call replaces it.
        return adLoader != null && adLoader.isLoading();
    }

    public void loadAds(final Activity activity, int count) {
        String adUnitId = AppConfig.getInstance(activity).adSettings.nativeAdPlacements.listingPlacement.getAdId();
        final Context app = activity.getApplicationContext();
        // The screen name is read now, so the analytics event names the activity that asked, even
        // though ads arrive later.
        final String screen = activity.getLocalClassName();
        adLoader = new AdLoader.Builder(activity, adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                ads.add(ad);
                // Every loaded ad overwrites the same timestamp, so it holds the time of the
                // newest load, not each ad's own time.
                app.getSharedPreferences(NativeAdLoader.class.getName(), Context.MODE_PRIVATE).edit()
                        .putLong("unified_time_saved", System.currentTimeMillis()).apply();
                AnalyticsTracker.getInstance(app).trackAdStatus("native", screen, "Native - listing", 1);
            }
        }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /**
     * Replaces the container's content with the ad: its headline and a box labelled "Ad", the
     * headline first for titleThenImage cards, after the box otherwise.
     */
    public void showAd(Activity activity, ViewGroup container, CardStyle style, UnifiedNativeAd ad) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(activity);
        headline.setText(ad.getHeadline());
        TextView box = new TextView(activity);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.LTGRAY);
        // 120 dp converted to pixels: at density 2 the box is at least 240 px tall.
        box.setMinHeight((int) (120 * activity.getResources().getDisplayMetrics().density));
        // A null style or any other cellStyle puts the box first.
        boolean titleFirst = style != null && "titleThenImage".equalsIgnoreCase(style.cellStyle);
        card.addView(titleFirst ? headline : box);
        card.addView(titleFirst ? box : headline);
        container.removeAllViews();
        container.addView(card);
    }
}
