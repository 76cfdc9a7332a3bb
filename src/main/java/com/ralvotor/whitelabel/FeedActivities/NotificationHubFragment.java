package com.ralvotor.whitelabel.FeedActivities;

/**
 * The posts sent as notifications, as a category feed (also the bottom bar's notifications tab).
 */
public class NotificationHubFragment extends CategoryFeedFragment {
    public NotificationHubFragment() {
        category = FeedScreenActivity.feed("notifications", "Notifications");
    }
}
