/*
 * Drives the main screen's home page under Robolectric and checks how the home sections in the
 * AppConfig singleton become adapter rows. Each test edits AppConfig first (a header gradient,
 * carousel items, a section's layoutType, or entries of uiConfig.savedSection.categories) and only
 * then calls showHome, because the screen reads the config when it launches. showHome launches
 * MainActivityNewDesign, takes its feed page 0 and waits until presenter item lists 0 and 3 hold
 * posts. row then binds the holder at an adapter position of that page's itemsRecyclerView, so its
 * views can be checked or clicked.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.CarouselSection;
import com.ralvotor.whitelabel.models.config.GradientSpec;
import com.ralvotor.whitelabel.mvp.FeedAdapter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sectioned home page (category "0"), built from uiConfig.savedSection and layouts.home. */
public class HomePageTest extends TestSupport {
    /**
     * Taken in setUp and edited by each test before showHome launches the screen.
     */
    AppConfig config;
    MainActivityNewDesign main;
    /**
     * Set by showHome; row reads this fragment's view, so row only works after showHome.
     */
    CategoryFeedFragment fragment;

    @Before
    public void setUp() {
        config = AppConfig.getInstance();
    }

    /** The main screen's home page, once both category_detail sections (Top News, Sports) have loaded. */
    FeedAdapter showHome() {
        main = MainActivityNewDesignTest.launch();
        fragment = MainActivityNewDesignTest.feedPage(main, 0);
        // Waiting for both item lists means the fixed row indexes the tests use (5, 6, 8, 14, 15,
        // 18) are counted against fully loaded sections.
        waitFor(() -> !fragment.presenter.items.get(0).isEmpty() && !fragment.presenter.items.get(3).isEmpty());
        return fragment.presenter.adapter;
    }

    /**
     * Binds the holder at position from the home page's itemsRecyclerView through TestSupport's
     * RecyclerView overload.
     */
    FeedViewHolder row(FeedAdapter adapter, int position) {
        return row((RecyclerView) fragment.getView().findViewById(R.id.itemsRecyclerView), position);
    }

    @Test
    public void listsTheConfiguredSectionsInOrderWithHeaders() throws Exception {
        // a header gradient of two colours, and an image pair of one image, bind as well
        GradientSpec gradient = config.layouts.home.sections.get(0).layout.headerStyle.gradient;
        gradient.enabled = true;
        // Two colours and a one-item image pair make the header and pair bind on these smaller
        // inputs.
        gradient.colors = Arrays.asList("#FFFFFF", "#EEEEEE");
        ArrayList<CarouselSection.CarouselItem> pair = ((CarouselSection) config.uiConfig.savedSection.categories.get(2)).items;
        // Clearing subList(1, size) leaves only the first item in the shared list; a list of one
        // item is left as it is.
        pair.subList(1, pair.size()).clear();
        FeedAdapter adapter = showHome();
        ArrayList<String> headers = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        // Collects every row's view type and, for type 0 rows whose header layout is visible, the
        // header title in adapter order.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            types.add(type);
            if (type == 0) {
                FeedViewHolder h = row(adapter, i);
                if (h.headerLayout.getVisibility() == View.VISIBLE)
                    headers.add(h.headerTitle.getText().toString());
            }
        }
        assertEquals("[Top News, Sports]", headers.toString());
        // Top News: header and its 4 posts (articleCount); then weather (25) and the image pair (23)
        assertEquals(Integer.valueOf(0), types.get(0));
        assertEquals(Integer.valueOf(25), types.get(5));
        assertEquals(Integer.valueOf(23), types.get(6));
        // Binding row 6 checks that the one-image pair binds without throwing.
        row(adapter, 6);
        // Sports is a horizontal scroll of its 5 posts, one row after its header
        assertEquals(Integer.valueOf(2), types.get(8));
        assertEquals(5, row(adapter, 8).horizontalScroll.getPosts().size());
    }

    @Test
    public void aCarouselSectionShowsItsPosts() throws Exception {
        // Section 3 becomes a carousel; the assertions expect it at row 8 with 5 posts.
        config.layouts.home.sections.get(3).layout.layoutType = "carousel";
        FeedAdapter adapter = showHome();
        assertEquals(5, row(adapter, 8).carousel.getAdapter().getCount());
        // a holder made again for the row shows the posts as well
        assertEquals(5, row(adapter, 8).carousel.getAdapter().getCount());
    }

    @Test
    public void bannerSectionsAndMoreOpenTheirScreens() throws Exception {
        // the web_link_banner section (row 14) is made a popularPost banner, as another config has it
        config.uiConfig.savedSection.categories.set(9, Category.fromConfig(new org.json.JSONObject("{\"id\":\"popular\",\"sectionType\":\"popularPost\","
            + "\"imageUrl\":\"" + config.baseUrl + "img/banner-subscribe.png\",\"aspectRatio\":\"16,5\",\"margins\":[16,8,16,8]}")));
        // Category 13, the last section, becomes a plain banner with only an image URL; it is
        // checked at row 18.
        config.uiConfig.savedSection.categories.set(13, Category.fromConfig(new org.json.JSONObject("{\"id\":\"plain\",\"sectionType\":\"banner\","
            + "\"imageUrl\":\"" + config.baseUrl + "img/banner-subscribe.png\"}")));
        FeedAdapter adapter = showHome();
        // Row 14 is the popularPost banner put at category index 9; its click is tried only after
        // the image drawable has loaded.
        FeedViewHolder h = row(adapter, 14);
        waitFor(() -> h.imageView.getDrawable() != null);
        h.card.performClick();
        assertEquals(PopularNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // row 15 is the "Kerala" custom_cat banner (rows: Top News 5, Sports 2, the other sections 1 each)
        assertEquals(22, adapter.getItemViewType(15));
        row(adapter, 15).card.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomCategoryActivity.class.getName(), started.getComponent().getClassName());
        // The banner sends the whole Category as a parcelable under custom_cat_object; Kerala's id
        // is 2.
        assertEquals("2", ((Category) started.getParcelableExtra("custom_cat_object")).id);
        // a section's "more" opens that category
        row(adapter, 0).moreText.performClick();
        assertEquals("1", ((Category) shadowOf(main).getNextStartedActivity().getParcelableExtra("custom_cat_object")).id);
        // a plain banner section (the last, row 18) shows its image too
        FeedViewHolder plain = row(adapter, 18);
        waitFor(() -> plain.imageView.getDrawable() != null);
    }

}
