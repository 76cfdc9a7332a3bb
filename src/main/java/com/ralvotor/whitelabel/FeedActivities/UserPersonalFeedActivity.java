/*
 * Opens the standard feed screen, titled "My Feed", for the category id "personal", whose posts
 * the server chooses.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The reader's personal feed as the server picks it.
 */
public class UserPersonalFeedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("My Feed", CategoryFeedFragment.newInstance(feed("personal", "My Feed"), null));
    }
}
