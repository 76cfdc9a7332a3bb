package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.TestSupport.Host;
import com.ralvotor.whitelabel.Cricket.CricketController;
import com.ralvotor.whitelabel.Horoscope.HoroscopeController;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.epaper.EpaperController;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.misc.MiscController;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.webview.WebViewController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.ralvotor.whitelabel.TestSupport.served;
import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's widget cards, the horoscope screen and the weather city. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Activity host;

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    View card(int layout) {
        return host.getLayoutInflater().inflate(layout, null);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    String started() {
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardsShowTheServersData() throws Exception {
        View weather = card(R.layout.frag_weather);
        new WeatherController(host).bind(weather, "Delhi", null);
        waitFor(() -> text(weather, R.id.weatherCity).equals("Delhi"));
        assertEquals("35°", text(weather, R.id.weatherTemperature));

        View horoscope = card(R.layout.frag_horoscope);
        new HoroscopeController(host).bind(horoscope);
        JSONArray signs = served("horoscope");
        waitFor(() -> text(horoscope, R.id.horoscopeText).startsWith("Aries"));
        assertTrue(text(horoscope, R.id.horoscopeText).endsWith(signs.getJSONObject(signs.length() - 1).getString("sign")));
        horoscope.performClick();
        assertEquals(HoroscopeDetailsActivity.class.getName(), started());

        View cricket = card(R.layout.frag_cricket);
        new CricketController(host).bind(cricket, null);
        waitFor(() -> !text(cricket, R.id.cricketTitle).isEmpty());
        assertEquals("India  312/6", text(cricket, R.id.cricketTeam1));
        assertEquals("India lead by 25 runs", text(cricket, R.id.cricketStatus));

        View epaper = card(R.layout.frag_epaper_collection);
        new EpaperController(host).bind(epaper, null);
        LinearLayout editions = (LinearLayout) epaper.findViewById(R.id.epaperList);
        waitFor(() -> editions.getChildCount() == 3);
        assertEquals(TestSupport.<JSONArray>served("epaper").getJSONObject(1).getString("name"), ((TextView) editions.getChildAt(1)).getText().toString());
        epaper.performClick();
        assertEquals(WebViewActivity.class.getName(), started());
    }

    @Test
    public void configCardsShowTheirSection() throws Exception {
        Category misc = Category.fromConfig(new JSONObject("{\"sectionType\":\"misc\",\"name\":\"More\",\"subCategories\":"
                + "[{\"name\":\"About us\",\"url\":\"http://127.0.0.1:8089/page/about.html\"},{\"id\":\"4\",\"name\":\"Sports\",\"type\":\"news\"}]}"));
        View card = card(R.layout.custom_miscellaneous_layout);
        new MiscController(host).bind(card, misc);
        LinearLayout entries = (LinearLayout) card.findViewById(R.id.miscList);
        assertEquals("Sports", ((TextView) entries.getChildAt(1)).getText().toString());
        entries.getChildAt(0).performClick();
        assertEquals(WebViewActivity.class.getName(), started());

        Category page = Category.fromConfig(new JSONObject("{\"sectionType\":\"webview\",\"url\":\"http://127.0.0.1:8089/page/about.html\"}"));
        View web = card(R.layout.webview_card);
        ArrayList<Category> sections = new ArrayList<>();
        sections.add(misc);
        sections.add(page);
        new WebViewController(host).bind(web, 1, sections);
        assertEquals(page.url, shadowOf((WebView) web.findViewById(R.id.cardWebView)).getLastLoadedUrl());
    }

    @Test
    public void horoscopeScreenListsEverySign() throws Exception {
        HoroscopeDetailsActivity screen = Robolectric.buildActivity(HoroscopeDetailsActivity.class).setup().get();
        JSONArray signs = served("horoscope");
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.horoscopeText).isEmpty());
        String shown = text(screen.getWindow().getDecorView(), R.id.horoscopeText);
        for (int i = 0; i < signs.length(); i++)
            assertTrue(shown.contains(signs.getJSONObject(i).getString("sign") + "\n" + signs.getJSONObject(i).getString("prediction")));
    }

    @Test
    public void aNewCityIsReturnedAndTheCardFollowsIt() throws Exception {
        WeatherDescription screen = Robolectric.buildActivity(WeatherDescription.class).setup().get();
        screen.findViewById(R.id.saveCity).performClick();
        assertEquals("Please enter a city", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.cityField)).setText("London");
        screen.findViewById(R.id.saveCity).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String city = Helper.getString(host, WeatherPreferences.class.getName(), "CITY");
        assertEquals("London", city);

        View weather = card(R.layout.frag_weather);
        new WeatherController(host).bind(weather, city, null);
        waitFor(() -> text(weather, R.id.weatherCity).equals("London"));
        assertEquals("14°", text(weather, R.id.weatherTemperature));
    }
}
