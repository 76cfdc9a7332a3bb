/*
 * Binds a card that lists a category's sub-categories as tappable text rows. A row whose entry has
 * a url opens WebViewActivity with that url and the entry's name as the header; otherwise it opens
 * CustomCategoryActivity with the entry itself as the "custom_cat_object" extra.
 */
package com.ralvotor.whitelabel.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The miscellaneous card: the section's entries (its subCategories in the config), each opening
 * its link, or its category when it has none.
 */
public class MiscController {
    private Activity activity;

    public MiscController(Activity activity) {
        this.activity = activity;
    }

    public void bind(View view, Category category) {
        ((TextView) view.findViewById(R.id.miscTitle)).setText(category.name);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.miscList);
        // Clearing first keeps a rebind from appending a second copy of the rows.
        list.removeAllViews();
        // subCategories must not be null; an empty list leaves just the title on the card.
        for (final Category entry : category.subCategories) {
            TextView item = new TextView(activity);
            item.setPadding(0, 8, 0, 8);
            item.setText(entry.name);
            // entry is final, so each row's listener captures its own sub-category.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A url that passes Helper.isNotEmpty takes priority, so an entry with both a
                    // url and sub-categories opens as a web page.
                    if (Helper.isNotEmpty(entry.url))
                        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", entry.url).putExtra("header", entry.name));
                    else
                        activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", entry));
                }
            });
            list.addView(item);
        }
    }
}
