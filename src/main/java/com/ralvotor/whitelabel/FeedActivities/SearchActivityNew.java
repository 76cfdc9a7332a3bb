/*
 * Lists the server's matches for what the reader types, with one search routine shared by the
 * keyboard action and the search button. Each search replaces the container's fragment with a feed
 * whose category id is "search:" plus the URL-encoded query.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;

/**
 * Search: the server's matches for the query listed as a feed. An empty query sends nothing.
 */
public class SearchActivityNew extends BaseActivity {
    private EditText queryField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_search, "Search");
        queryField = (EditText) findViewById(R.id.searchField);
        queryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    void search() {
        // Trimmed so that a query of only spaces counts as empty.
        String query = queryField.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(this, "Please enter something to search", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uri.encode keeps spaces and separators such as "/" from breaking the category path; e.g.
        // "kerala rain" becomes "search:kerala%20rain", while the title keeps the plain text.
        show(CategoryFeedFragment.newInstance(feed("search:" + Uri.encode(query), query), null));
    }
}
