/*
 * Maps adapter rows to sections for the feed grid. getInstance stores the activity, the section
 * list, the per-section article lists and the saved flag. getCategoryStart walks the sections
 * before a given one, adding a header row plus its body rows; getCategoryIndex scans back from the
 * last section to find the one whose start the row has reached. getCategoryLayout picks each
 * section's layout, and that layout also sets the section's body row count.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;

import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.CategorySection;
import com.ralvotor.whitelabel.models.config.LayoutConfig;

import java.util.ArrayList;

/**
 * Grid column math for the feed. Rows are counted the way FeedAdapter counts them: one header per
 * section, then one row per post for "blocklist" layouts or one row for any other layout.
 */
public class GridSpanCalculator {
    private Activity activity;
    private ArrayList<Category> categories;
    private ArrayList<ArrayList<Article>> items;
    private boolean saved;

    /** The layout given, or the config's default layout when there is none. */
    public static LayoutConfig resolveLayout(Activity activity, LayoutConfig layout, String catId) {
        // A null layout falls back to layouts.defaultLayout from the shared AppConfig.
        return layout != null ? layout : AppConfig.getInstance(activity).layouts.defaultLayout;
    }

    /** Layouts carry no column setting, so every layout has one column. */
    public static int getColumnCount(LayoutConfig layout) {
        return 1;
    }

    public static GridSpanCalculator getInstance(Activity activity, ArrayList<Category> categories, ArrayList<ArrayList<Article>> items, boolean saved) {
        // Builds a new object on every call; no instance is shared.
        GridSpanCalculator calculator = new GridSpanCalculator();
        calculator.activity = activity;
        calculator.categories = categories;
        calculator.items = items;
        calculator.saved = saved;
        return calculator;
    }

    /** The section that holds adapter row position. */
    public int getCategoryIndex(int position, ArrayList<ArrayList<Article>> items) {
        // Replaces the stored lists so the scan counts rows against the latest data.
        this.items = items;
        // Scans from the last section down and stops at the first whose header row is at or before
        // position, with index 0 as the fallback. For example, with starts 0, 4 and 6, position 5
        // gives 1 and position 3 gives 0.
        for (int i = categories.size() - 1; i > 0; i--) {
            if (getCategoryStart(categories.get(i)) <= position)
                return i;
        }
        return 0;
    }

    /** Adapter row of the category's header. */
    public int getCategoryStart(Category category) {
        int row = 0;
        // Compares by reference, so the category must be the same object held in the list. A
        // category not in the list gives the total row count of all sections.
        for (int i = 0; i < categories.size() && categories.get(i) != category; i++) {
            LayoutConfig layout = getCategoryLayout(i);
            row++;
            if (layout != null)
                row += "blocklist".equalsIgnoreCase(layout.layoutType) ? (items.size() > i ? items.get(i).size() : 0) : 1;
        }
        return row;
    }

    /** In saved mode the home section's layout ("category_detail" only), else the default layout. */
    public LayoutConfig getCategoryLayout(int index) {
        if (!saved)
            return resolveLayout(activity, null, categories.get(index).id);
        ArrayList<CategorySection> sections = AppConfig.getInstance(activity).layouts.home.sections;
        // Sections are matched by index, so home.sections must line up with categories. An index
        // past its end, or any other type, gives null.
        if (index < sections.size() && "category_detail".equalsIgnoreCase(sections.get(index).type))
            return sections.get(index).layout;
        return null;
    }
}
