/*
 * Robolectric tests that drive the category feed end to end against the stub server. Each test
 * hosts a CategoryFeedFragment, or a feed page of the main activity, and waits for the presenter's
 * adapter to fill. It then checks the rendered rows, the intents started and the stored state. The
 * helpers build categories, read the page's post list and fetch row holders. waitFor is needed
 * throughout because pages load asynchronously.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.model.config.AdPlacementConfig;
import com.ralvotor.whitelabel.models.config.CardStyle;

import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category page: cards, paging, refresh, offline, subcategory tabs, web page, bookmark, tap, ads. */
public class CategoryFeedTest extends TestSupport {
    AppConfig config;
    AppCompatActivity activity;
    CategoryFeedFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Host.class).setup().get();
        config = AppConfig.getInstance(activity);
        // An empty ad placement keeps ad rows out of the feed, so adapter positions match post
        // indices unless a test installs its own placement.
        config.appSettings.adPlacement = new AdPlacementConfig(new org.json.JSONObject());
    }

    static Category category(String id, String type) {
        // Builds a bare category with no subcategories, and sets contentType to the same type
        // string the tests vary: news, videos or webpage.
        Category c = new Category(id, "Cat " + id, type, "", new ArrayList<Category>(), "");
        c.contentType = type;
        return c;
    }

    void show(Category c) {
        // The category is passed as its own one-item section list.
        fragment = CategoryFeedFragment.newInstance(c, new ArrayList<>(java.util.Collections.singletonList(c)));
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_adplaceholder, fragment).commitNow();
    }

    ArrayList<Article> posts() {
        // The presenter's first list holds the shown page's posts, including inserted ad entries,
        // as nativeAdsEveryNPosts relies on.
        return fragment.presenter.items.get(0);
    }

    FeedViewHolder row(int position) {
        // Looks up the holder for an adapter position in the fragment's list. As
        // nativeAdsEveryNPosts shows, fetching a row binds it.
        return row((RecyclerView) fragment.getView().findViewById(R.id.itemsRecyclerView), position);
    }

    void loadFirstPage(String id) throws InterruptedException {
        // Always a news category; the id picks which feed the server returns, such as 2 in the
        // bookmark test and 4 for photos.
        show(category(id, "news"));
        waitFor(() -> fragment.presenter.adapter != null && fragment.presenter.adapter.getItemCount() > 0);
    }

    @Test
    public void firstPageShowsStyledCards() throws Exception {
        show(category("1", "news"));
        // the shimmer shows until the first page arrives
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.shimmer_view_container).getVisibility());
        waitFor(() -> fragment.presenter.adapter != null && fragment.presenter.adapter.getItemCount() > 0);
        // The first page holds exactly ten posts.
        assertEquals(10, fragment.presenter.adapter.getItemCount());
        FeedViewHolder h = row(3);
        assertEquals(posts().get(3).title, h.titleView.getText().toString());
        // The card colour must match the default layout's card style, parsed with
        // Color.parseColor.
        assertEquals(android.graphics.Color.parseColor(config.layouts.defaultLayout.cardStyle.backgroundColor),
                h.card.getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.shimmer_view_container).getVisibility());
        // a post with no date hides the meta line; the card bound again for a dated post shows it
        posts().get(0).date = "";
        FeedViewHolder again = row(0);
        // Rebinding the holder that showed the undated post 0 with post 3 checks that the meta
        // line is made visible again, not left hidden from the earlier bind.
        fragment.presenter.adapter.bindViewHolder(again, 3);
        assertEquals(View.VISIBLE, again.metaView.getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageOnceAlsoAfterRefresh() throws Exception {
        fragment = MainActivityNewDesignTest.feedPage(MainActivityNewDesignTest.launch(), 1);
        waitFor(() -> posts().size() == 10);
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.itemsRecyclerView);
        // Scrolling far past the end fires the next-page request; page two adds ten posts starting
        // with id 1011.
        rv.scrollBy(0, 100000);
        waitFor(() -> fragment.presenter.adapter.getItemCount() == 20);
        assertEquals("1011", posts().get(10).id);

        rv.scrollBy(0, -100000); // back at the top, where the list is pulled to refresh
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(fragment.getView().findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        // A refresh replaces the list with page one, so the count falls back to 10 once the
        // fresh-load banner is gone.
        waitFor(() -> fragment.getView().findViewById(R.id.ll_load_fresh).getVisibility() == View.GONE
                && fragment.presenter.adapter.getItemCount() == 10);
        rv.scrollBy(0, 100000);
        // After a refresh the next page must be added once only; the pause lets any duplicate
        // response land before the count is checked.
        waitFor(() -> fragment.presenter.adapter.getItemCount() >= 20);
        Thread.sleep(300); // both lists have taken the page
        assertEquals(20, fragment.presenter.adapter.getItemCount());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        fragment = MainActivityNewDesignTest.feedPage(MainActivityNewDesignTest.launch(), 1);
        waitFor(() -> posts().size() == 10);
        String served = config.baseUrl;
        // Pointing baseUrl at the unreachable port makes the next-page request fail.
        config.baseUrl = "http://127.0.0.1:9/";
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.itemsRecyclerView);
        rv.scrollBy(0, 100000);
        View loadingMore = fragment.getView().findViewById(R.id.ll_load_more);
        // The load-more footer hides once the failed request ends.
        waitFor(() -> loadingMore.getVisibility() == View.GONE);

        config.baseUrl = served;
        // A small scroll up and back to the end fires the scroll check again, now with the server
        // restored, so the failed page is requested anew.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        waitFor(() -> fragment.presenter.adapter.getItemCount() == 20);
        assertEquals("1011", posts().get(10).id);
    }

    @Test
    public void aLiveVideoShowsTheLiveBadgeAndOpensThePlayer() throws Exception {
        MainActivityNewDesign a = MainActivityNewDesignTest.launchLoaded();
        // the server marks post 1 of Videos (5) live
        a.openCategory(category("5", "videos"), 1, false, false);
        fragment = MainActivityNewDesignTest.feedPage(a, 0);
        waitFor(() -> fragment.presenter.adapter != null && fragment.presenter.adapter.getItemCount() > 1);
        // Only the live post shows the badge; post 1 is an ordinary video.
        assertEquals(View.VISIBLE, row(0).liveBadge.getVisibility());
        assertEquals(View.GONE, row(1).liveBadge.getVisibility());
        // a tap opens the live video in the player
        row(0).itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NativeVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // The player receives the post's video url and the live type as extras.
        assertEquals(posts().get(0).videoUrl, started.getStringExtra("video_url"));
        assertEquals("live", started.getStringExtra("videoType"));
    }

    @Test
    public void unreachableServerOnPageOneShowsTheNoDataMessage() throws Exception {
        // a port nothing listens on (stopping the stub server would not help while another run serves the port)
        config.baseUrl = "http://127.0.0.1:9/";
        show(category("1", "news"));
        View offline = fragment.getView().findViewById(R.id.no_internet_goto_saved_article);
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        // A failure on page one shows the no-data panel rather than an empty list.
        assertTrue(text(offline, R.id.errorTV).startsWith("No data found"));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void categoryWithSubcategoriesShowsTheirTabs() {
        Category parent = category("10", "news");
        parent.subCategories.add(category("2", "news"));
        parent.subCategories.get(0).name = "Kerala";
        parent.subCategories.add(category("3", "news"));
        parent.subCategories.get(1).name = "Sports";
        parent.subCategories.add(category("4", "news"));
        show(parent);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) fragment.getView().findViewById(R.id.tabs);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        // Three subcategories make three tabs, and tab titles are shown upper-cased.
        assertEquals(3, strip.getChildCount());
        assertEquals("SPORTS", ((TextView) strip.getChildAt(1)).getText().toString());
        // the configured size in sp, at this screen's 2.625 scale
        assertEquals((int) (2.625f * config.settings.layout.tabs.textSize), tabs.getTextSize());

        // a saved-articles update reaches the page shown, also after a swipe there and back
        waitFor(() -> fragment.getChildFragmentManager().getFragments().size() == 2);
        // Swiping to page 1 and back must leave page 0 still receiving updates.
        fragment.viewPager.setCurrentItem(1);
        fragment.viewPager.setCurrentItem(0);
        FeedFragment shown = (FeedFragment) fragment.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> shown.presenter.adapter != null && shown.presenter.adapter.getItemCount() > 0);
        // Marks the first post of the shown page as saved.
        fragment.updateSavedArticles(new ArrayList<>(java.util.Collections.singletonList(shown.presenter.items.get(0).get(0).id)));
        RecyclerView rows = (RecyclerView) shown.getView().findViewById(R.id.itemsRecyclerView);
        // A saved post's title is drawn in gray.
        assertEquals(android.graphics.Color.GRAY, TestSupport.<FeedViewHolder>row(rows, 0).titleView.getCurrentTextColor());
    }

    @Test
    public void webPageCategoryLoadsItsUrl() {
        Category page = category("20", "webpage");
        page.url = config.baseUrl + "page/about";
        show(page);
        WebView web = (WebView) fragment.getView().findViewById(R.id.web_view);
        // Robolectric's shadow WebView records the last url loaded, which must be the category's
        // own url.
        assertEquals(page.url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bookmarkIconTogglesAndIsStored() throws Exception {
        // A card style with showBookmark true makes the bookmark button appear on cards.
        CardStyle cards = new CardStyle(new org.json.JSONObject("{\"enabled\":true,\"cellStyle\":\"imageThenTitle\",\"showBookmark\":true,"
                + "\"backgroundColor\":\"#FFFFFF\",\"titleColor\":\"#000000\",\"titleSize\":16,\"titleMaxLines\":3}"));
        config.layouts.defaultLayout.cardStyle = cards;
        loadFirstPage("2");
        FeedViewHolder h = row(3);
        String id = posts().get(3).id;
        FeedDatabase db = FeedDatabase.getInstance(activity);
        // The test starts from whatever the database already holds, so it checks that two clicks
        // flip the state and then restore it.
        boolean before = db.isBookmarked(id);
        h.bookmarkButton.performClick();
        assertEquals(!before, db.isBookmarked(id));
        h.bookmarkButton.performClick();
        assertEquals(before, db.isBookmarked(id));
    }

    @Test
    public void tappingACardOpensTheDetailScreen() throws Exception {
        loadFirstPage("1");
        row(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a real ArticleDetailActivity to check that it shows
        // the tapped post.
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, started).setup().get();
        assertEquals(posts().get(2).title, text(detail, R.id.title));
        detail.findViewById(R.id.bookmarkButton).performClick();
        // Bookmarking on the detail screen must set a result intent for the feed.
        assertNotNull(shadowOf(detail).getResultIntent());
    }

    @Test
    public void tappingAPhotoPostOpensTheGalleryAtIt() throws Exception {
        loadFirstPage("4");
        row(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), started.getComponent().getClassName());
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, started).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.pager);
        // photos are grouped (settings.features.groupPhotos): one page per photo post of the section
        assertEquals(posts().size(), pager.getAdapter().getCount());
        // The gallery opens at the tapped post's index, 2.
        assertEquals(2, pager.getCurrentItem());
    }

    int viewTypeCount(int type) {
        // Counts adapter rows of one view type, so the tests can check that exactly one ad row was
        // inserted.
        int n = 0;
        for (int i = 0; i < fragment.presenter.adapter.getItemCount(); i++)
            if (fragment.presenter.adapter.getItemViewType(i) == type) n++;
        return n;
    }

    @Test
    public void nativeAdsEveryNPosts() throws Exception {
        // Native ads are turned on with an interval of 4 posts.
        config.appSettings.adPlacement = new AdPlacementConfig(new org.json.JSONObject("{\"nativeAdsEnabled\":true,\"nativeAdInterval\":4}"));
        loadFirstPage("1");
        // Ten posts plus one ad row at 4 make 11.
        waitFor(() -> fragment.presenter.adapter.getItemCount() == 11);
        // slots step by 1*4, then 2*4 past the previous slot: 4 and 12 (the second is past page one)
        assertEquals("nativeAds", posts().get(4).type);
        assertEquals(20, fragment.presenter.adapter.getItemViewType(4));
        assertEquals(1, viewTypeCount(20));
        // binding the ad row has the app fill the empty ad cache; the next bind shows an ad taken from it
        NativeAdLoader.getInstance().getAds().clear();
        // The first bind finds the cache empty and starts a load.
        row(4);
        waitFor(() -> !NativeAdLoader.getInstance().getAds().isEmpty());
        int cached = NativeAdLoader.getInstance().getAds().size();
        assertEquals(1, row(4).nativeAdContainer.getChildCount());
        // The second bind moves one ad from the queue into the container, so the queue shrinks by
        // exactly one.
        assertEquals(cached - 1, NativeAdLoader.getInstance().getAds().size());
    }

    @Test
    public void bannerAndNativeAdsInterleave() throws Exception {
        config.appSettings.adPlacement = new AdPlacementConfig(new org.json.JSONObject(
                "{\"nativeAdsEnabled\":true,\"nativeAdInterval\":5,\"bannerAdsEnabled\":true,\"bannerSettings\":{\"interval\":7}}"));
        loadFirstPage("1");
        // Ten posts plus one native row at 5 and one banner row at 7 make 12; the next native
        // slot, 5 + 2*5 = 15, lies past the list.
        waitFor(() -> fragment.presenter.adapter.getItemCount() == 12);
        assertEquals(20, fragment.presenter.adapter.getItemViewType(5));
        // Position 7, the banner interval, takes view type 31, which differs from the native row
        // type 20.
        assertEquals(31, fragment.presenter.adapter.getItemViewType(7));
    }

}
