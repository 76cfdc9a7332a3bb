/*
 * Loads assets/app_config.json once into a process-wide instance and parses it into nested
 * settings objects. getInstance(Context) reads and parses the file on its first call; the
 * no-argument getInstance only returns what was loaded, so it gives null until a Context-taking
 * call or init has run. The constructor also fills the static poll URLs and no-internet message,
 * which stay null until then. Nested classes read their objects without null checks, so the
 * sections they cover must be present in the file.
 */
package com.ralvotor.whitelabel.models;

import android.app.Activity;
import android.content.Context;

import com.ralvotor.whitelabel.FeedActivities.LanguageItem;
import com.ralvotor.whitelabel.data.config.AppSettings;
import com.ralvotor.whitelabel.data.config.FeedLayoutConfig;
import com.ralvotor.whitelabel.data.config.HomeTabConfig;
import com.ralvotor.whitelabel.data.config.MenuConfig;
import com.ralvotor.whitelabel.data.config.ThemeConfig;
import com.ralvotor.whitelabel.model.config.AdPlacementConfig;
import com.ralvotor.whitelabel.models.config.AdConfig;
import com.ralvotor.whitelabel.models.config.CategorySection;
import com.ralvotor.whitelabel.models.config.LayoutConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The bundled white-label config (assets/app_config.json), loaded once. Fields are public and
 * mutable. Server URLs are built from appSettings.baseUrl.
 */
public class AppConfig {
    private static AppConfig instance;
    /**
     * The statics below are written by the constructor, so they are null before the config is
     * first loaded.
     */
    public static String noInternetMessage;
    public static String POLLS_URL;
    public static String POLL_RESULT_URL;
    public static String POLL_VOTE_URL;

    /**
     * Paths are appended to baseUrl with no separator, so it must end with "/": with "api/",
     * POLLS_URL becomes "api/poll/list/", but with "api" it would be "apipoll/list/".
     */
    public String baseUrl;
    public String token;
    public String appId;
    public String logoUrl;
    public boolean epaperEnabled;
    public String epaperUrl;
    public String defaultCity;
    /**
     * Filled in file order by the constructor; a missing "languages" array leaves it empty.
     */
    public ArrayList<LanguageItem> languages = new ArrayList<>();
    public Sns sns;
    public Design design;
    public AppSettings settings;
    public Layouts layouts;
    public UiConfig uiConfig;
    public AppInfo appSettings;
    public AdConfig adSettings;
    private boolean menuRemote;
    private LiveTv liveTv;

    /**
     * The file is parsed on the first call only; later calls return the same instance, ignoring
     * the context.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            try {
                InputStream in = context.getAssets().open("app_config.json");
                // The "\A" delimiter makes the whole stream one token, so next() returns the
                // file's full text; an empty file makes next() throw NoSuchElementException, which
                // the catch below does not cover.
                String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
                instance = new AppConfig(new JSONObject(text));
            } catch (IOException | JSONException e) {
                // Read and parse failures become an unchecked exception, so the first access fails
                // with the cause attached rather than leaving instance null.
                throw new IllegalStateException("app_config.json can't be read", e);
            }
        }
        return instance;
    }

    /** The config loaded by getInstance(Context). */
    public static AppConfig getInstance() {
        // Returns null until getInstance(Context) or init has loaded the file.
        return instance;
    }

    public static void init(Activity activity) {
        // Only triggers loading, so later calls to the no-argument getInstance find the instance.
        getInstance(activity);
    }

    AppConfig(JSONObject o) {
        // appSettings is parsed first because baseUrl, and through it the three poll URLs, come
        // from it.
        appSettings = new AppInfo(o.optJSONObject("appSettings"));
        baseUrl = appSettings.baseUrl;
        POLLS_URL = baseUrl + "poll/list/";
        POLL_RESULT_URL = baseUrl + "poll/result/";
        POLL_VOTE_URL = baseUrl + "poll/vote/";
        noInternetMessage = o.optString("noInternetMessage");
        token = o.optString("token");
        appId = o.optString("appId");
        logoUrl = o.optString("logoUrl");
        menuRemote = o.optBoolean("menuRemote");
        epaperEnabled = o.optBoolean("epaperEnabled");
        epaperUrl = o.optString("epaperUrl");
        defaultCity = o.optString("defaultCity");
        JSONArray l = o.optJSONArray("languages");
        for (int i = 0; l != null && i < l.length(); i++) {
            JSONObject lang = l.optJSONObject(i);
            // Every language entry must be a JSON object; a missing name, code or url gives "".
            languages.add(new LanguageItem(lang.optString("name"), lang.optString("code"), lang.optString("url")));
        }
        // The "sns", "liveTv", "design", "settings", "layouts", "uiConfig" and "adSettings"
        // objects are all needed, since each constructor reads its object without a null check.
        sns = new Sns(o.optJSONObject("sns"));
        liveTv = new LiveTv(o.optJSONObject("liveTv"));
        design = new Design(o.optJSONObject("design"));
        settings = new AppSettings(o.optJSONObject("settings"));
        layouts = new Layouts(o.optJSONObject("layouts"));
        uiConfig = new UiConfig(o.optJSONObject("uiConfig"));
        adSettings = new AdConfig(o.optJSONObject("adSettings"));
    }

    /** True when the menu is fetched from the server; otherwise only the cached menu is used. */
    public boolean isMenuRemote() {
        return menuRemote;
    }

    public LiveTv getLiveTvSettings() {
        return liveTv;
    }

    /** [left, top, right, bottom] from the entry's "margins" array; zeros when absent. */
    public static float[] margins(JSONObject o) {
        // Starts as four zeros, so a missing "margins" array gives [0, 0, 0, 0].
        float[] m = new float[4];
        JSONArray a = o.optJSONArray("margins");
        // Exactly four slots are read whatever the array's length: [8, 4] gives [8, 4, 0, 0]
        // through the optDouble default, and entries past the fourth are ignored.
        for (int i = 0; a != null && i < 4; i++) {
            m[i] = (float) a.optDouble(i, 0);
        }
        return m;
    }

    public static ArrayList<String> strings(JSONArray a) {
        ArrayList<String> list = new ArrayList<>();
        // A null array gives an empty list; entries are converted with optString, so a missing or
        // null entry becomes "".
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }

    public static class AppInfo {
        public String baseUrl;
        public AdPlacementConfig adPlacement;

        AppInfo(JSONObject o) {
            baseUrl = o.optString("baseUrl");
            JSONObject a = o.optJSONObject("adPlacement");
            // adPlacement is null when the object is absent, so callers must check it.
            adPlacement = a != null ? new AdPlacementConfig(a) : null;
        }
    }

    /** The push service (SNS Query API) endpoint and the app's platform application. */
    public static class Sns {
        public String endpoint;
        public String platformApplicationArn;

        Sns(JSONObject o) {
            // Missing keys give "", not null.
            endpoint = o.optString("endpoint");
            platformApplicationArn = o.optString("platformApplicationArn");
        }
    }

    public static class LiveTv {
        public String videoUrl;

        LiveTv(JSONObject o) {
            // A missing videoUrl gives "".
            videoUrl = o.optString("videoUrl");
        }
    }

    public static class Design {
        public String backgroundColor;
        public MenuConfig menu;
        public ThemeConfig theme;
        public HomeTabConfig homeTab;
        public FeedLayoutConfig feedLayout;

        Design(JSONObject o) {
            backgroundColor = o.optString("backgroundColor");
            menu = new MenuConfig(o.optJSONObject("menu"));
            theme = new ThemeConfig(o.optJSONObject("theme"));
            JSONObject h = o.optJSONObject("homeTab");
            // homeTab and feedLayout are optional and become null when absent, while "menu" and
            // "theme" must be present.
            homeTab = h != null ? new HomeTabConfig(h) : null;
            JSONObject f = o.optJSONObject("feedLayout");
            feedLayout = f != null ? new FeedLayoutConfig(f) : null;
        }
    }

    /** List layouts by content type, the sectioned home page and the byline colour. */
    public static class Layouts {
        public LayoutConfig defaultLayout;
        public LayoutConfig videoLayout;
        public LayoutConfig photoLayout;
        public LayoutConfig audioLayout;
        public Home home;
        public TextTheme theme;

        Layouts(JSONObject o) {
            // Each list layout is built through LayoutConfig.from with whatever the key holds,
            // including null.
            defaultLayout = LayoutConfig.from(o.optJSONObject("defaultLayout"));
            videoLayout = LayoutConfig.from(o.optJSONObject("videoLayout"));
            photoLayout = LayoutConfig.from(o.optJSONObject("photoLayout"));
            audioLayout = LayoutConfig.from(o.optJSONObject("audioLayout"));
            home = new Home(o.optJSONObject("home"));
            theme = new TextTheme(o.optJSONObject("theme"));
        }
    }

    public static class Home {
        /**
         * Kept as raw JSON and null when "header" is absent.
         */
        public JSONObject header;
        public ArrayList<CategorySection> sections = new ArrayList<>();

        Home(JSONObject o) {
            header = o.optJSONObject("header");
            JSONArray a = o.optJSONArray("sections");
            for (int i = 0; a != null && i < a.length(); i++) {
                // Sections keep the file's order; every entry must be a JSON object.
                sections.add(new CategorySection(a.optJSONObject(i)));
            }
        }
    }

    public static class TextTheme {
        public String textColor;

        TextTheme(JSONObject o) {
            textColor = o.optString("textColor");
        }
    }

    public static class UiConfig {
        public String backgroundColor;
        public String listBackgroundColor;
        public LayoutConfig newsLayout;
        public LayoutConfig photosLayout;
        public LayoutConfig videosLayout;
        public SavedSection savedSection;

        UiConfig(JSONObject o) {
            backgroundColor = o.optString("backgroundColor");
            listBackgroundColor = o.optString("listBackgroundColor");
            newsLayout = LayoutConfig.from(o.optJSONObject("newsLayout"));
            photosLayout = LayoutConfig.from(o.optJSONObject("photosLayout"));
            videosLayout = LayoutConfig.from(o.optJSONObject("videosLayout"));
            // "savedSection" must be present, since SavedSection reads it without a null check.
            savedSection = new SavedSection(o.optJSONObject("savedSection"));
        }
    }

    /** The home page (category "0"): its sections, in the order of layouts.home.sections. */
    public static class SavedSection {
        public String backgroundColor;
        public ArrayList<Category> categories;

        SavedSection(JSONObject o) {
            backgroundColor = o.optString("backgroundColor");
            // The categories are built by Category.listFromConfig from the "categories" array as
            // found, including when it is null.
            categories = Category.listFromConfig(o.optJSONArray("categories"));
        }
    }
}
