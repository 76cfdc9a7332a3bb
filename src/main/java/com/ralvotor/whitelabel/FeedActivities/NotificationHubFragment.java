/*
 * Sets category in the constructor, not through newInstance, so the feed still has its category
 * when the system recreates this fragment.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The posts sent as notifications, as a category feed (also the bottom bar's notifications tab).
 */
public class NotificationHubFragment extends CategoryFeedFragment {
    public NotificationHubFragment() {
        category = BaseActivity.feed("notifications", "Notifications");
    }
}
