package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

public class BookmarkedPostsActivity extends FeedScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("Saved Articles", new SavedArticlesFragment());
    }
}
