/*
 * Builds the "popular" feed category with BaseActivity.feed and shows it in a
 * CategoryFeedFragment. The null passed is only stored as that fragment's category list.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The server's popular posts.
 */
public class PopularNewsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("Popular News", CategoryFeedFragment.newInstance(feed("popular", "Popular News"), null));
    }
}
