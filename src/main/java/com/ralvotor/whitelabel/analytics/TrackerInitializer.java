/*
 * A single-instance enum whose init only writes a debug line; the key itself is not logged, only
 * whether it is non-empty.
 */
package com.ralvotor.whitelabel.analytics;

import android.content.Context;

import com.ralvotor.whitelabel.other.logging.Logger;

/**
 * Starts the usage tracker with the configured app id and key. No tracking service is used here,
 * so it only logs.
 */
public enum TrackerInitializer {
    INSTANCE;

    public void init(Context context, String appId, String appKey) {
        Logger.debug("Tracker", "init appId=" + appId + " key set=" + (appKey != null && !appKey.isEmpty()));
    }
}
