/*
 * Robolectric tests of the main screen's home-page cards and of the horoscope and weather screens.
 * card() launches the main screen and finds the RecyclerView of its first feed page. It waits
 * until the adapter offers an item of the wanted view type, then creates and binds a holder by
 * hand, so a test can read the card's texts or click it. Clicks are checked through started(),
 * which reads the next intent the current host activity started. host begins as a plain Host
 * activity from setUp and becomes the main screen on a test's first card() call.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesignTest;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's widget cards, the horoscope screen, the weather screen and its city. */
public class WidgetsTest extends TestSupport {
    /**
     * Activity whose started intents started() reads; setUp gives it a plain Host, and the first
     * card() call replaces it with the launched main screen, so clicks on a card are seen through
     * it.
     */
    AppCompatActivity host;
    /**
     * The first feed page's list, null until a test's first card() call; JUnit builds a new
     * instance for each test, so every test launches the main screen afresh.
     */
    RecyclerView home;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The card of the given view type on the main screen's home page, bound. */
    View card(final int type) {
        // Launching only on the first call keeps several card() calls in one test on the same main
        // screen.
        if (home == null) {
            host = MainActivityNewDesignTest.launch();
            home = (RecyclerView) MainActivityNewDesignTest.feedPage((MainActivityNewDesign) host, 0).getView().findViewById(R.id.itemsRecyclerView);
        }
        // A one-slot array because the lambda may only capture effectively final locals; -1 means
        // no item of the type has been found yet.
        final int[] at = {-1};
        // Polls until the adapter, which may still be filling from the feed, has an item of the
        // type; the loop keeps the last match, so with view types [3, 26, 26] at[0] ends as 2.
        waitFor(() -> {
            for (int i = 0; i < home.getAdapter().getItemCount(); i++)
                if (home.getAdapter().getItemViewType(i) == type) at[0] = i;
            return at[0] >= 0;
        });
        // A holder made directly is never attached to the list or laid out, which is why the polls
        // test makes the card its content view before reading the pager.
        RecyclerView.ViewHolder row = home.getAdapter().createViewHolder(home, type);
        // a second holder of the type made before the first is bound, as a list that prefetches does
        home.getAdapter().createViewHolder(home, type);
        // Binding the found position fills the card with that item; anything the card fetches
        // afterwards is awaited by each test.
        home.getAdapter().bindViewHolder(row, at[0]);
        return row.itemView;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click is matched by its own
     * call; when nothing was started it returns null and this line throws.
     */
    String started() {
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void horoscopeCardShowsTheSignsAndOpensTheirScreen() throws Exception {
        View horoscope = card(26);
        JSONArray signs = served("horoscope");
        // Waits for the text to begin at Aries; its end must be the sign of the served array's
        // last element, so the card shows the signs through to the last one.
        waitFor(() -> text(horoscope, R.id.horoscopeText).startsWith("Aries"));
        assertTrue(text(horoscope, R.id.horoscopeText).endsWith(signs.getJSONObject(signs.length() - 1).getString("sign")));
        horoscope.performClick();
        assertEquals(HoroscopeDetailsActivity.class.getName(), started());
    }

    @Test
    public void cricketCardShowsTheScore() {
        View cricket = card(29);
        waitFor(() -> !text(cricket, R.id.cricketTitle).isEmpty());
        // The two spaces between team name and score are part of the expected text.
        assertEquals("India  312/6", text(cricket, R.id.cricketTeam1));
        assertEquals("India lead by 25 runs", text(cricket, R.id.cricketStatus));
    }

    @Test
    public void epaperCardListsTheEditionsAndOpensThePaper() throws Exception {
        View epaper = card(32);
        LinearLayout editions = (LinearLayout) epaper.findViewById(R.id.epaperList);
        // Rows appear only after binding, so the wait covers all three editions arriving.
        waitFor(() -> editions.getChildCount() == 3);
        // Row 1 must show the name of element 1 of the served array, so the rows keep the array's
        // order.
        assertEquals(TestSupport.<JSONArray>served("epaper").getJSONObject(1).getString("name"), ((TextView) editions.getChildAt(1)).getText().toString());
        epaper.performClick();
        assertEquals(WebViewActivity.class.getName(), started());
    }

    @Test
    public void miscCardListsTheConfiguredEntriesAndOpensEach() {
        LinearLayout entries = (LinearLayout) card(30).findViewById(R.id.miscList);
        // No wait is needed: the three entries exist as soon as the card is bound.
        assertEquals(3, entries.getChildCount());
        entries.getChildAt(0).performClick();
        // The intent is read directly instead of through started() because its url extra is
        // checked too.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.getInstance(host).baseUrl + "page/about.html", page.getStringExtra("url"));
        // Entry 2 opens a category screen instead of a page; entry 1 is not clicked.
        entries.getChildAt(2).performClick();
        assertEquals(CustomCategoryActivity.class.getName(), started());
    }

    @Test
    public void webViewCardLoadsItsPage() {
        WebView web = (WebView) card(24).findViewById(R.id.cardWebView);
        // Checked straight after binding with no wait, so the card must load its URL while it is
        // bound.
        assertEquals(AppConfig.getInstance(host).baseUrl + "page/elections.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void horoscopeScreenListsEverySign() throws Exception {
        HoroscopeDetailsActivity screen = Robolectric.buildActivity(HoroscopeDetailsActivity.class).setup().get();
        JSONArray signs = served("horoscope");
        waitFor(() -> !text(screen, R.id.horoscopeText).isEmpty());
        String shown = text(screen, R.id.horoscopeText);
        for (int i = 0; i < signs.length(); i++)
            assertTrue(shown.contains(signs.getJSONObject(i).getString("sign") + "\n" + signs.getJSONObject(i).getString("prediction")));
    }

    @Test
    public void aNewCityIsReturnedAndTheWeatherCardShowsIt() {
        WeatherDescription screen = Robolectric.buildActivity(WeatherDescription.class).setup().get();
        screen.findViewById(R.id.saveCity).performClick();
        // An empty city field is refused with a toast, and the screen stays open.
        assertEquals("Please enter a city", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.cityField)).setText("London");
        screen.findViewById(R.id.saveCity).performClick();
        // Once a city is entered, the screen sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The main screen is launched only now, after the weather screen has set its result, so
        // the card can't take the city from that result intent and must read what the screen
        // saved.
        View weather = card(25);
        waitFor(() -> text(weather, R.id.weatherCity).equals("London"));
        assertEquals("14°", text(weather, R.id.weatherTemperature));
    }

    @Test
    public void weatherScreenOpenedBeforeTheWeatherLoadedFetchesTheSavedCity() {
        // The city is saved under the WeatherPreferences name before the screen exists, so the
        // screen must fetch that city's weather on its own.
        Helper.saveString(host, WeatherPreferences.class.getName(), "CITY", "London");
        // the toolbar item passes no "weatherData" until the weather has loaded
        View screen = Robolectric.buildActivity(WeatherDescription.class).setup().get().getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.weatherSummary).startsWith("London  14°"));
    }

    @Test
    public void pollsCardAdvancesAndOpensThePollsScreen() {
        // the card animates without end: frames must follow the test's clock, not run it on
        ShadowChoreographer.setPaused(true);
        View card = card(34);
        // Making the card the content view attaches it, which the pager needs before it lays out
        // pages and runs its animations.
        host.setContentView(card);
        ViewPager pager = (ViewPager) card.findViewById(R.id.zoomVP);
        // The question is read only once the pager is shown and holds at least one page.
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() > 0);
        assertEquals("Who will win the football league this season?", text(card, R.id.pollTV));

        // when the image animations end the card moves on, showing the question of the page reached
        waitFor(() -> pager.getCurrentItem() > 0);
        String[] questions = {"Who will win the football league this season?", "Which fruits do you like?",
                "Pick two topics you want more of", "Should the city add more bus lanes?"};
        // The pages cycle through the four polls, so the index is the current item modulo 4; page
        // 5, for example, must show questions[1].
        assertEquals(questions[pager.getCurrentItem() % 4], text(card, R.id.pollTV));

        // The pager's first child view is clicked, which need not be the current page's view.
        pager.getChildAt(0).performClick();
        assertEquals(PollsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
