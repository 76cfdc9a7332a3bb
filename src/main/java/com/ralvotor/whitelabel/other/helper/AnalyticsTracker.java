/*
 * A process-wide singleton that turns each screen, event, ad, category or bookmark into one debug
 * log line under the "Analytics" tag. Nothing is sent or stored. getInstance creates it lazily and
 * does not keep the Context it receives.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.logging.Logger;

/**
 * Records screens and events. No analytics service is used, so each call is logged.
 */
public class AnalyticsTracker {
    private static final String TAG = "Analytics";
    private static AnalyticsTracker instance;

    /**
     * Being synchronized stops two threads that arrive first together from creating two instances.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void logEvent(String name) {
        Logger.debug(TAG, "event " + name);
    }

    /**
     * status 1 = loaded, 0 = failed.
     */
    public void trackAdStatus(String type, String screen, String adName, int status) {
        // Any status other than 1 is logged as failed.
        Logger.debug(TAG, "ad " + type + " on " + screen + " (" + adName + "): " + (status == 1 ? "loaded" : "failed"));
    }

    public void trackScreen(String screenName) {
        Logger.debug(TAG, "screen " + screenName);
    }

    public void trackEvent(String category, String action, String label, long value) {
        Logger.debug(TAG, "event " + category + "/" + action + "/" + label + " = " + value);
    }

    public void trackCategory(Category category) {
        // category must not be null, because its fields are read directly; the same holds for
        // article in trackBookmark.
        Logger.debug(TAG, "category " + category.id + " " + category.name);
    }

    public void trackBookmark(Article article) {
        Logger.debug(TAG, "bookmark " + article.id + " " + article.title);
    }
}
