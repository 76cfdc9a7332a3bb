/*
 * Reads the category parcel from the "custom_cat_object" extra and shows it in a
 * CategoryFeedFragment titled with its name. A missing extra leaves category null, and the call
 * fails at category.name.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.models.Category;

/**
 * One category on its own screen (extra "custom_cat_object"), with its subcategories as tabs.
 */
public class CustomCategoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category category = getIntent().getParcelableExtra("custom_cat_object");
        showScreen(category.name, CategoryFeedFragment.newInstance(category, category.subCategories));
    }
}
