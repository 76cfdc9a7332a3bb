package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

public class NotificationHubActivity extends FeedScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("Notifications", new NotificationHubFragment());
    }
}
