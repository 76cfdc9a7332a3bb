/*
 * Launches MainActivityNewDesign under Robolectric against the server at config.baseUrl and checks
 * the main screen: the fetched and cached menu, each navigation layoutType, drawer and back
 * navigation, toolbar items, breaking-news pushes, the daily popular-news alarm, topic
 * subscription, posts opened from a push, the one-time tour and the brief layout. Tests change the
 * AppConfig singleton or saved strings before launching, because the activity reads them when it
 * starts. The static helpers (launch, launchLoaded, feedPage, page, shown, posts) are shared, and
 * HomePageTest reuses launch and feedPage. Loading is asynchronous, so most assertions wait on a
 * condition through waitFor, and a few idle the main looper for three seconds where delayed work
 * has to run.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.awsPush.AwsPushConfig;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.data.config.BarItemSettings;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PreferenceStore;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;
import com.ralvotor.whitelabel.weather.WeatherDescription;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: menu, navigation layouts, toolbar, back, breaking news, alarm, push topics, tour, brief. */
public class MainActivityNewDesignTest extends TestSupport {
    Context ctx;
    AppConfig config;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The singleton the tests edit; a launch later in the same test reads those edits.
        config = AppConfig.getInstance(ctx);
        // the tour is covered by its own test
        Helper.saveString(ctx, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");
    }

    public static MainActivityNewDesign launch() {
        // setup() runs create, start, resume and visible, so the activity is on screen, but its
        // menu and tabs may still be loading.
        return Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
    }

    static MainActivityNewDesign launchLoaded() {
        final MainActivityNewDesign a = launch();
        // Requires one pager page per tab, so page(a, i) and currentTabs.get(i) refer to the same
        // entry.
        waitFor(() -> a.currentTabs.size() > 0 && a.pager.getAdapter().getCount() == a.currentTabs.size());
        return a;
    }

    @Test
    public void launchFetchesMenuCachesItAndOpensFirstCategoryWithTabs() {
        MainActivityNewDesign a = launchLoaded();
        // The fetched menu JSON is kept under "menu" in the AppConfig preference store, which
        // offlineUsesCachedMenuElseShowsNoInternet fills by hand.
        assertTrue(PreferenceStore.getInstance(ctx, "AppConfig").getString("menu", "").contains("Top News"));
        // homeTab categories 1, 3, 4 follow the home feed's own tab
        assertEquals("Home", a.titleText.getText().toString());
        // The home tab plus categories 1, 3 and 4 give 4 tabs, with Top News second.
        assertEquals(4, a.currentTabs.size());
        assertEquals("Top News", a.currentTabs.get(1).name);
        assertEquals(View.VISIBLE, a.tabStrip.getVisibility());
        assertTrue(page(a, 0) instanceof CategoryFeedFragment);

        // a config without a home tab still gets its menu
        config.design.homeTab = null;
        // With homeTab null, the menu's first category, Top News, becomes tab 0.
        assertEquals("Top News", launchLoaded().currentTabs.get(0).name);
    }

    /**
     * feedPage and shown read getView() from this fragment, so they depend on getItem returning
     * the fragment that is on screen.
     */
    static Fragment page(MainActivityNewDesign a, int i) {
        return ((FragmentStatePagerAdapter) a.pager.getAdapter()).getItem(i);
    }

    /** The main screen's feed page i, once it shows. */
    public static CategoryFeedFragment feedPage(MainActivityNewDesign a, int i) {
        // Waits both for enough tabs and for page i's view to exist, since the view is created
        // after the tabs arrive.
        waitFor(() -> a.currentTabs.size() > i && page(a, i).getView() != null);
        return (CategoryFeedFragment) page(a, i);
    }

    @Test
    public void offlineUsesCachedMenuElseShowsNoInternet() throws Exception {
        // Port 0 lets the system pick a free port, which the URL then uses.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            config.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/"; // nothing listens there once the socket closes
        }
        MainActivityNewDesign a = launch();
        // With no cached menu and no connection, the no-internet view shows and no tabs are built.
        waitFor(() -> a.noInternetLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, a.currentTabs.size());

        PreferenceStore store = PreferenceStore.getInstance(ctx, "AppConfig");
        // A cached menu of one visible news category lets the next launch build tabs while
        // offline; it is written and committed before b launches.
        store.putString("menu", "{\"status\":true,\"data\":[{\"id\":\"9\",\"name\":\"Cached\",\"type\":\"news\",\"is_visible\":true}]}");
        store.commit();
        MainActivityNewDesign b = launch();
        waitFor(() -> b.currentTabs.size() > 0);
        // The no-internet view is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, b.noInternetLayout.getVisibility());
    }

    @Test
    public void eachLayoutTypeBuildsItsNavigation() {
        config.design.menu.layoutType = "LeftSlidingMenuDrawer";
        MainActivityNewDesign drawer = launchLoaded();
        ExpandableListView list = (ExpandableListView) drawer.findViewById(R.id.left_drawer_list);
        // header, 7 visible top-level feeds with the home feed, and the fixed entries
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 8);
        assertNotNull(drawer.findViewById(R.id.drawer_layout));

        config.design.menu.layoutType = "TopTabsPagerMenu";
        MainActivityNewDesign tabs = launchLoaded();
        // Only the drawer layout inflates drawer_layout.
        assertNull(tabs.findViewById(R.id.drawer_layout));
        assertEquals("Home", tabs.currentTabs.get(0).name);
        assertEquals("Top News", tabs.currentTabs.get(1).name);
        assertEquals(View.VISIBLE, tabs.tabStrip.getVisibility());

        config.design.menu.layoutType = "TabBarMenu";
        // The settings object is changed in place, so the next launch sees these flags.
        BarItemSettings items = config.design.menu.getBarItemSettings();
        // the bar holds at most five items
        items.searchEnabled = items.notificationHubEnabled = false;
        items.liveTvEnabled = items.epaperEnabled = true;
        MainActivityNewDesign bar = launchLoaded();
        BottomNavigationView nav = (BottomNavigationView) bar.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // Bar items are found by menu id: 11 is checked at launch, 3 starts
        // NativeVideoPlayActivity, 4 the e-paper web view, 12 opens the bottom-view drawer and 9
        // adds SavedArticlesFragment.
        assertTrue(nav.getMenu().findItem(11).isChecked());
        nav.findViewById(3).performClick();
        assertEquals(NativeVideoPlayActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());
        nav.findViewById(4).performClick();
        Intent epaper = shadowOf(bar).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), epaper.getComponent().getClassName());
        // The e-paper item passes config.epaperUrl as the "url" extra.
        assertEquals(config.epaperUrl, epaper.getStringExtra("url"));
        nav.findViewById(12).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.left_drawer_for_bottom_view).getVisibility());
        nav.findViewById(9).performClick();
        // The fragment is added asynchronously, so the test waits for its tag.
        waitFor(() -> bar.getSupportFragmentManager().findFragmentByTag("SavedArticlesFragment") != null);
    }

    @Test
    public void drawerTapOpensCategoryAndBackReturnsHome() {
        MainActivityNewDesign a = launchLoaded();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.left_drawer_list);
        // Opening and closing with animate false changes the drawer state at once.
        drawer.openDrawer(GravityCompat.START, false);
        // row 0 is the account header, then the home feed, "Top News" and "Kerala"
        View row = list.getExpandableListAdapter().getGroupView(3, false, null, list);
        // Position and id 3 select the Kerala group; the row view comes from getGroupView, so the
        // click carries a real group view.
        list.performItemClick(row, 3, 3);
        drawer.closeDrawer(GravityCompat.START, false);
        // Kerala opens its own set of two tabs, Kochi first, and the title becomes Kerala.
        waitFor(() -> a.currentTabs.size() == 2 && a.currentTabs.get(0).name.equals("Kochi"));
        assertEquals("Kerala", a.titleText.getText().toString());

        a.onBackPressed();
        // Back restores the home tab set of 4.
        waitFor(() -> a.currentTabs.size() == 4);
        assertEquals("Home", a.titleText.getText().toString());

        // a story whose category the menu lacks opens nothing from its category label
        View label = new View(a);
        Article story = new Article(a);
        story.categoryId = "99";
        label.setTag(story);
        // CategoryButtonTapped takes the Article from the view's tag and looks up its categoryId;
        // 99 is not in the menu, so the title stays Home.
        a.CategoryButtonTapped(label);
        assertEquals("Home", a.titleText.getText().toString());
    }

    @Test
    public void aBriefAdPageMadeAgainByTheSystemLoadsItsAd() {
        // Host gives an fl_adplaceholder container for the brief NativeAdFragment at page 0.
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.fl_adplaceholder,
                NativeAdFragment.newInstance(0, config.adSettings.nativeAdPlacements.briefPlacement)).commitNow();
        // recreate destroys and rebuilds the activity, so the fragment manager restores the ad
        // fragment from saved state, which is the path under test.
        host.recreate();
        Fragment again = host.get().getSupportFragmentManager().findFragmentById(R.id.fl_adplaceholder);
        // A child in the fragment's own fl_adplaceholder shows that the restored fragment loaded
        // its ad.
        waitFor(() -> ((ViewGroup) again.getView().findViewById(R.id.fl_adplaceholder)).getChildCount() > 0);
    }

    @Test
    public void toolbarItemsAppearAndStartTheirScreens() {
        MainActivityNewDesign a = launchLoaded();
        final Menu menu = a.toolbar.getMenu();
        // the weather item's title becomes the temperature the server gives for the default city (Kochi, 29)
        waitFor(() -> menu.findItem(6).getTitle().toString().startsWith("29"));
        // Pairs each toolbar menu id with the activity class that selecting it must start.
        Object[][] items = {{1, SearchActivityNew.class}, {5, PopularNewsActivity.class}, {6, WeatherDescription.class},
                {7, HoroscopeDetailsActivity.class}, {8, NotificationHubActivity.class}, {9, BookmarkedPostsActivity.class},
                {10, SettingsActivity.class}};
        for (Object[] item : items) {
            assertNotNull("item " + item[0], menu.findItem((Integer) item[0]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own selection started.
            a.onOptionsItemSelected(menu.findItem((Integer) item[0]));
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void breakingNewsMessageUpdatesTicker() throws Exception {
        final MainActivityNewDesign a = launchLoaded();
        Bundle data = new Bundle();
        data.putString("type", "breaking");
        // A data-only message of type breaking goes through the messaging service; the ticker must
        // then hold one view with the title served at "breaking".
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        final ViewGroup ticker = (ViewGroup) a.findViewById(R.id.breakingnewsrelativeLayout).findViewById(R.id.linearLayout);
        waitFor(() -> ticker.getChildCount() == 1);
        JSONObject breaking = served("breaking");
        assertEquals(breaking.getString("title"), ((TextView) ticker.getChildAt(0)).getText().toString());
        // The service also records when the breaking news was sent.
        assertFalse(Helper.getString(ctx, MyFirebaseMessagingService.class.getName(), "breaking_sent_on").isEmpty());
    }

    @Test
    public void alarmScheduledForConfiguredTimeAndAgainOnlyWhenItChanges() {
        launch();
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The first launch schedules a daily repeating alarm, expected at 07:30.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        alarms.cancel(alarm.operation);
        // The saved time still equals the configured one, so this call leaves the cancelled alarm
        // unscheduled.
        MainActivityNewDesign.schedulePopularNewsAlarm(false, ctx);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // the time saved by an earlier run differs from the configured one
        Helper.saveString(ctx, MainActivityNewDesign.class.getName(), "popularNewsTime", "06:00");
        MainActivityNewDesign.schedulePopularNewsAlarm(false, ctx);
        // Once the saved time differs, the alarm is scheduled again at the same trigger time as
        // before, 07:30, not at the saved 06:00.
        assertEquals(alarm.triggerAtTime, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        // The receiver posts a notification whose content intent opens PopularNewsActivity.
        new AlarmReceiver().onReceive(ctx, new Intent());
        android.app.NotificationManager nm = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent open = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        assertEquals(PopularNewsActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void topicsSubscribedOnceAndStored() {
        // AsyncTasks run on this thread, so each launch's subscription is done when launch() returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launchLoaded();
        // A new token registers the device endpoint that topic subscription needs.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token");
        assertNotNull(AwsPushConfig.deviceEndpoint);
        // the English menu has 8 categories with a topic ARN
        launch();
        assertEquals(8, storedTopics());
        launch();
        // A second launch must not add rows, so the count stays at 8 with no duplicates.
        assertEquals(8, storedTopics());
    }

    int storedTopics() {
        // read apart from FeedDatabase's shared handle, which the subscribing thread uses
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("FeedWLAndroid.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        long n = DatabaseUtils.queryNumEntries(db, "SubscribedTopicArn");
        // Closed right after counting, so the read-only handle does not stay open during later
        // launches.
        db.close();
        return (int) n;
    }

    @Test
    public void pushLaunchOpensItsPostOnce() {
        // The "post" extra carries the post as a JSON string with id 7.
        Intent push = new Intent(ctx, MainActivityNewDesign.class).putExtra("post", "{\"id\":\"7\",\"post_type\":\"news\",\"title\":\"Pushed\"}");
        ActivityController<MainActivityNewDesign> main = Robolectric.buildActivity(MainActivityNewDesign.class, push).setup();
        // Three seconds of idling lets the delayed opening of the post run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", ((Article) opened.getParcelableExtra("post")).id);
        // back on the main screen, the push is not opened again
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void tourShowsOnce() {
        // Clearing the flag saved in setUp makes the tour show on this launch.
        Helper.saveString(ctx, MainActivityNewDesign.class.getName(), "homePageToolTip", "");
        MainActivityNewDesign a = launchLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TapTargetView tip = findTip((ViewGroup) a.getWindow().getDecorView());
        assertNotNull(tip);
        // Dismissing the tip saves "toolTip" again, so b shows no tour.
        tip.performClick();
        assertEquals("toolTip", Helper.getString(ctx, MainActivityNewDesign.class.getName(), "homePageToolTip"));

        MainActivityNewDesign b = launchLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(findTip((ViewGroup) b.getWindow().getDecorView()));
    }

    /**
     * Looks only at the decor view's direct children, not deeper; returns null when none is a
     * TapTargetView.
     */
    static TapTargetView findTip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void briefShowsItsPagesAndLeavingItWorksInEachLayout() {
        // Each layout builds its navigation differently, so leaving brief is tried in all three,
        // twice each.
        for (String type : new String[]{"LeftSlidingMenuDrawer", "TopTabsPagerMenu", "TabBarMenu"}) {
            config.design.menu.layoutType = type;
            MainActivityNewDesign a = launchLoaded();
            for (int round = 0; round < 2; round++) {
                // the toolbar's "Business" item (menuItems[11], id 11 + 11): category 6, laid out as brief
                a.onOptionsItemSelected(a.toolbar.getMenu().findItem(22));
                // TopTabsPagerMenu keeps the top-level feeds as tabs, Business among them
                for (int i = 0; i < a.currentTabs.size(); i++) {
                    // In layouts where Business is a tab, this moves the pager to it; in the
                    // others no tab has id 6 and the pager stays put.
                    if (a.currentTabs.get(i).id.equals("6")) {
                        a.pager.setCurrentItem(i);
                    }
                }
                waitFor(() -> posts(a) > 0 && shown(a) instanceof BriefFragment);
                // The detailed checks run once, in the drawer layout's first round, because the
                // brief intro activity starts only the first time.
                if (round == 0 && type.startsWith("Left")) {
                    // feedLayout lays Business out as brief with an ad after every 3 posts, and shows its intro once
                    ViewPager brief = (ViewPager) shown(a).getView();
                    // More than 4 pages means pages 0 to 2 are posts and page 3, the ad, exists.
                    waitFor(() -> brief.getAdapter().getCount() > 4);
                    FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) brief.getAdapter();
                    assertTrue(pages.getItem(0) instanceof BriefFragment.BriefPageFragment);
                    assertTrue(pages.getItem(3) instanceof NativeAdFragment);
                    // The bottom ad banner is hidden while brief is shown.
                    assertEquals(View.GONE, a.findViewById(R.id.adrelativeLayout).getVisibility());
                    assertEquals(TripToBriefLayoutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                    // the ad page shows an ad of the page's size
                    brief.setCurrentItem(3, false);
                    waitFor(() -> brief.findViewById(R.id.fl_adplaceholder) != null);
                    ViewGroup frame = (ViewGroup) brief.findViewById(R.id.fl_adplaceholder);
                    waitFor(() -> frame.getChildCount() == 1 && frame.getChildAt(0).getHeight() > 0);
                    // The ad's height must match the pager's within one density unit, i.e. 1dp in
                    // pixels.
                    assertEquals(brief.getHeight(), frame.getChildAt(0).getHeight(), ctx.getResources().getDisplayMetrics().density);
                }
                a.onBackPressed();
                // After back, page 1 must again be the Top News feed list.
                a.pager.setCurrentItem(1);
                waitFor(() -> posts(a) > 0 && a.currentTabs.get(1).name.equals("Top News"));
                assertTrue(shown(a) instanceof CategoryFeedFragment);
            }
        }
    }

    static Fragment shown(MainActivityNewDesign a) {
        return page(a, a.pager.getCurrentItem());
    }

    /** The shown page's posts: brief pages, or the feed list's rows. */
    static int posts(MainActivityNewDesign a) {
        // A brief page's root view is the ViewPager itself, while a feed page holds
        // itemsRecyclerView; with no view or no list the count is 0.
        View v = shown(a).getView();
        View list = v == null ? null : v.findViewById(R.id.itemsRecyclerView);
        return v instanceof ViewPager ? ((ViewPager) v).getAdapter().getCount()
                : list == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
    }

}
