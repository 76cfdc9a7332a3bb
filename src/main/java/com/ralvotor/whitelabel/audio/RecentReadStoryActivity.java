/*
 * Reads up to 50 distinct read post ids from the local table, newest first. It joins them with
 * commas into a "read:" category id and opens the standard feed screen for it.
 */
package com.ralvotor.whitelabel.audio;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.FeedActivities.CategoryFeedFragment;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;

import java.util.ArrayList;

/**
 * The stories read on this device, latest first: their ids come from FeedDatabase's ReadStories and
 * the posts from the news server's category "read:<id,id,...>".
 */
public class RecentReadStoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> ids = new ArrayList<>();
        // GROUP BY collapses repeat reads, and MAX(rowid) ranks each story by its latest read;
        // rows a, b, a give a, b. An empty table yields the id "read:".
        Cursor cursor = FeedDatabase.getInstance(this).getReadableDatabase()
                .rawQuery("SELECT post_id FROM ReadStories GROUP BY post_id ORDER BY MAX(rowid) DESC LIMIT 50", null);
        while (cursor.moveToNext())
            ids.add(cursor.getString(0));
        cursor.close();
        showScreen("Recent Stories", CategoryFeedFragment.newInstance(feed("read:" + TextUtils.join(",", ids), "Recent Stories"), null));
    }
}
