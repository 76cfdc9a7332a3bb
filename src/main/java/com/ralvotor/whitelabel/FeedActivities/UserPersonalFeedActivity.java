package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

/**
 * The reader's personal feed as the server picks it.
 */
public class UserPersonalFeedActivity extends FeedScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("My Feed", CategoryFeedFragment.newInstance(feed("personal", "My Feed"), null));
    }
}
