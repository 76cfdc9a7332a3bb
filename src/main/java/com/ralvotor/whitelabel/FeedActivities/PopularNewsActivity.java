package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

/**
 * The server's popular posts.
 */
public class PopularNewsActivity extends FeedScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("Popular News", CategoryFeedFragment.newInstance(feed("popular", "Popular News"), null));
    }
}
