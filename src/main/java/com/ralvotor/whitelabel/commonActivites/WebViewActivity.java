/*
 * Shows a web page by wrapping the intent's "url" and "header" extras in a Category of type
 * "webpage" and handing it to CategoryFeedFragment, so web pages go through the category screen.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import com.ralvotor.whitelabel.FeedActivities.CategoryFeedFragment;
import com.ralvotor.whitelabel.models.Category;

/**
 * A web page (extra "url") under a toolbar titled by extra "header", shown as a web-page category.
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String header = getIntent().getStringExtra("header");
        // A missing header becomes an empty title; the url extra is passed on unchecked and may be
        // null.
        Category page = new Category("", header != null ? header : "", "webpage", "", null, getIntent().getStringExtra("url"));
        showScreen(page.name, CategoryFeedFragment.newInstance(page, null));
    }
}
