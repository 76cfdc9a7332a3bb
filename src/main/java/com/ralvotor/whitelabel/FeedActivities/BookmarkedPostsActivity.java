/*
 * Hosts SavedArticlesFragment under the title "Saved Articles" through showScreen, with no logic
 * of its own.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

public class BookmarkedPostsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("Saved Articles", new SavedArticlesFragment());
    }
}
