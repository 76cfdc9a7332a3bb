/*
 * Static utilities shared by the screens. They read and write SharedPreferences files named by the
 * caller, convert dp and sp to pixels, decide which screen opens a post, reload the menu for a
 * language and bind parts of a feed card. The push flow spans three methods. handleLaunchExtras
 * stores the post JSON and clears action_taken_for_push. handlePendingPushAction later reads,
 * clears and opens that post. processIntentExtras clears it when a screen was opened directly with
 * the post. Both values live in the preference file named after this class.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.ArticleDetailActivity;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.LanguageItem;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.data.config.MenuConfig;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.config.AdConfig;
import com.ralvotor.whitelabel.models.config.CardStyle;
import com.ralvotor.whitelabel.other.ads.BannerAdLoader;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.NetworkManager;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared static helpers: preferences, sizes, navigation to the common screens, card binding.
 */
public class Helper {
    private static final String TAG = "Helper";
    private static final String PENDING_PUSH_POST = "pending_push_post";
    /**
     * Null and "" are empty, but whitespace-only text counts as not empty, unlike isValidText.
     */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isValidText(String s) {
        // Trimming first makes "   " invalid, while " a " is valid.
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Links that are not http(s) pages (tel:, mailto:, market:, intent: ...) go to the system.
     */
    public static boolean isExternalLink(String url) {
        if (!isNotEmpty(url))
            return false;
        String u = url.trim().toLowerCase(Locale.US);
        return !u.startsWith("http://") && !u.startsWith("https://");
    }

    // ---- preferences: the file argument names the SharedPreferences file

    public static String getString(Context context, String file, String key) {
        // A missing key yields "", never null, which is why callers test the result with
        // isNotEmpty.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String file, String key, String value) {
        // apply() writes to disk in the background, but the next get in this process already sees
        // the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String file, String key) {
        // A missing key returns 0.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * The push switch of the settings screen: file SettingsActivity's class name, key
     * "push_enabled", on by default.
     */
    public static boolean isPushEnabled(Context context) {
        return getBoolean(context, SettingsActivity.class.getName(), "push_enabled", true);
    }

    // ---- languages and menu

    public static ArrayList<LanguageItem> getLanguages() {
        // Returns the configured list itself, so a caller that changes it changes AppConfig's
        // list. When none is set, a fresh empty list is returned each time.
        ArrayList<LanguageItem> languages = AppConfig.getInstance().languages;
        return languages != null ? languages : new ArrayList<LanguageItem>();
    }

    /**
     * BASE + "menu/" + the selected language code (default: the first configured language, else "en").
     */
    public static String getMenuUrl(Context context) {
        // The chosen language code lives in the preference file named after ChooseLanguage.
        String code = getString(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        if (!isNotEmpty(code)) {
            ArrayList<LanguageItem> languages = getLanguages();
            // Example: with no saved code and languages [hi, en], the code is "hi". An empty list,
            // or a first entry without a code, gives "en".
            code = languages.size() > 0 && isNotEmpty(languages.get(0).getCode()) ? languages.get(0).getCode() : "en";
        }
        // baseUrl is joined without a separator, so it must end with "/" for the path to read
        // .../menu/<code>.
        return AppConfig.getInstance(context).baseUrl + "menu/" + code;
    }

    /**
     * Fetches the chosen language's menu, keeps it as the cached menu and restarts the main screen,
     * which then builds its menu for the newly selected language.
     */
    public static void switchLanguage(final Activity activity, String url) {
        // A null or empty url falls back to the saved language's menu URL.
        if (!isNotEmpty(url))
            url = getMenuUrl(activity);
        // The final false turns off Volley's cache, so every switch fetches a fresh menu.
        NetworkManager.getInstance(activity).makeJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PreferenceStore store = PreferenceStore.getInstance(activity, "AppConfig");
                store.putString("menu", response.toString());
                // commit() writes synchronously, so the menu is on disk before the restarted main
                // screen reads it.
                store.commit();
                // makeRestartActivityTask clears the whole task and starts the main screen as its
                // root; finish() also ends the calling activity.
                activity.startActivity(Intent.makeRestartActivityTask(new ComponentName(activity, MainActivityNewDesign.class)));
                activity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error nothing is saved and the current screen stays as it is.
                showMessage(activity, "Could not load the menu.");
            }
        }, false);
    }

    // ---- connectivity and sizes

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, int px) {
        // The result is rounded. For example, 300 px at density 2.0 is 150 dp, and 301 px gives
        // 150.5, which rounds to 151.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * A text size in sp, in pixels.
     */
    public static int scaleTextSize(float sp, Context context) {
        // Unlike dpToPx, this also applies the user's font scale. For example, 16 sp at density 2
        // and font scale 1.15 is 36.8, rounded to 37 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Smallest screen side of at least 600 dp.
     */
    public static boolean isTablet(Activity activity, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Using the smaller side gives the same answer in portrait and landscape. For example,
        // 1200x1920 px at density 2 is 600 dp, which counts as a tablet.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600;
    }

    // ---- navigation

    /**
     * Video posts open the player, photo posts the gallery, others the article detail screen
     * (for result, with the given request code).
     */
    public static void openDetail(Activity activity, ArrayList<Article> posts, int pos, int requestCode, Category category, int selectedIndex) {
        // pos must be a valid index into posts. The order of checks matters: a post with a video
        // URL opens the player even when its type is photos.
        Article post = posts.get(pos);
        Intent intent;
        if (isNotEmpty(post.videoUrl)) {
            intent = new Intent(activity, NativeVideoPlayActivity.class);
            intent.putExtra("video_url", post.videoUrl);
            intent.putExtra("videoType", post.isLive() ? "live" : "video");
            intent.putExtra("screen", "detail");
            activity.startActivity(intent);
        } else if ("photos".equalsIgnoreCase(post.postType)) {
            intent = new Intent(activity, PhotoGalleryActivity.class);
            intent.putExtra("post", post);
            // The gallery always starts at the first photo.
            intent.putExtra("pos", 0);
            intent.putExtra("title", post.title);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity, ArticleDetailActivity.class);
            intent.putExtra("post", post);
            // Only this branch reports a result back, delivering requestCode to the caller's
            // onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openLiveTv(Activity activity) {
        // Starts the player with no extras, unlike the video branch of openDetail.
        activity.startActivity(new Intent(activity, NativeVideoPlayActivity.class));
    }

    public static void openEpaper(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", AppConfig.getInstance(activity).epaperUrl);
        intent.putExtra("header", "E-Paper");
        activity.startActivity(intent);
    }

    public static void sharePost(Article article, Activity activity, LinearLayout headerContainer) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
        // The shared text is the title and the link on two lines; a null link appears as the text
        // "null".
        intent.putExtra(Intent.EXTRA_TEXT, article.title + "\n" + article.link);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void exitApp(Activity activity) {
        activity.finish();
    }

    /**
     * Tells the user at start when there is no connection (the cached menu is shown then).
     */
    public static void runStartupChecks(Activity activity) {
        if (!isNetworkAvailable(activity))
            showMessage(activity, "No Internet Connection");
    }

    /**
     * The toolbar shows the app's own title view, not the action bar title.
     */
    public static void setupActionBar(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Top-to-bottom gradient from the menu colour to a darker shade of it, behind a clear list.
     */
    public static void applyMenuBackground(MenuConfig menuConfig, ExpandableListView listView, RelativeLayout container) {
        int top = Color.parseColor(menuConfig.menuBackgroundColor);
        // Each channel is cut to 60% with integer division. For example, (200, 50, 20) becomes
        // (120, 30, 12). Color.parseColor throws IllegalArgumentException for an unparseable
        // colour string.
        int bottom = Color.rgb(Color.red(top) * 6 / 10, Color.green(top) * 6 / 10, Color.blue(top) * 6 / 10);
        container.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom}));
        // A transparent list lets the container's gradient show through.
        listView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called by the cast session listener of the main screen; nothing here reads the cast state.
     */
    public static void setCastConnected(boolean connected) {
    }

    /**
     * The configured banner (listing banner when listing is true) in the container.
     */
    public static void loadBannerAd(LinearLayout container, Activity activity, boolean listing, String name) {
        AdConfig.AdSettings banner = listing ? AppConfig.getInstance(activity).settings.ads.listingBanner
                : AppConfig.getInstance(activity).settings.ads.config.banner;
        if (banner != null && banner.isEnabled()) {
            // Width and height are stored as strings and parsed here, so a non-numeric value
            // throws NumberFormatException out of this method. The loading itself is left to
            // BannerAdLoader.
            new BannerAdLoader(container, activity, Integer.parseInt(banner.getWidth()), Integer.parseInt(banner.getHeight()), name, banner.getAdUnitId());
        }
    }

    // ---- push launch: extra "post" holds the post (Article or its JSON text)

    /**
     * Keeps the post a push launched the app with; handlePendingPushAction opens it once.
     */
    public static void handleLaunchExtras(Activity activity, Bundle extras) {
        String json = pushPost(extras);
        if (isNotEmpty(json)) {
            // Only a launch that carries a post overwrites the pending one; other launches leave
            // an earlier pending post in place.
            saveString(activity, Helper.class.getName(), PENDING_PUSH_POST, json);
            saveBoolean(activity, Helper.class.getName(), "action_taken_for_push", false);
        }
    }

    public static void handlePendingPushAction(Activity activity) {
        String json = getString(activity, Helper.class.getName(), PENDING_PUSH_POST);
        // The pending post is cleared before it is opened, so a failed parse or a second call
        // cannot open it again.
        saveString(activity, Helper.class.getName(), PENDING_PUSH_POST, "");
        saveBoolean(activity, Helper.class.getName(), "action_taken_for_push", true);
        if (!isNotEmpty(json))
            return;
        try {
            ArrayList<Article> posts = new ArrayList<>();
            posts.add(new Article(activity, new JSONObject(json)));
            // Request code 2 reaches startActivityForResult only when the post goes to the detail
            // screen; openDetail does not read the null category or the index.
            openDetail(activity, posts, 0, 2, null, 0);
        } catch (Exception e) {
            // Malformed JSON, or a failure in the Article constructor, is only logged.
            Logger.error(TAG, "push post not opened", e);
        }
    }

    /**
     * A screen opened straight from a push marks the push as handled.
     */
    public static void processIntentExtras(Activity activity, Bundle extras) {
        // Clears the same pending post and flag as handlePendingPushAction, without opening
        // anything.
        if (isNotEmpty(pushPost(extras))) {
            saveString(activity, Helper.class.getName(), PENDING_PUSH_POST, "");
            saveBoolean(activity, Helper.class.getName(), "action_taken_for_push", true);
        }
    }

    private static String pushPost(Bundle extras) {
        Object post = extras != null ? extras.get("post") : null;
        // An Article extra yields its newsObject text and a String extra is used as is. Anything
        // else, or null extras, gives null.
        if (post instanceof Article)
            return ((Article) post).newsObject;
        return post instanceof String ? (String) post : null;
    }

    // ---- feed cards

    public static void styleCard(Activity activity, CardView card) {
        // setPreventCornerOverlap(false) stops the card adding inner padding to keep its content
        // off the rounded corners on older platform versions.
        card.setCardElevation(dpToPx(activity, 2));
        card.setPreventCornerOverlap(false);
    }

    /**
     * The post's date ("yyyy-MM-dd HH:mm:ss", as the news server writes it) as relative time, e.g. "2 hours ago"; other text as is.
     */
    public static String getPostMeta(Article article, CardStyle style, Activity activity) {
        try {
            // Parsing uses the device's default time zone. A null or differently formatted date
            // throws, and the raw text is returned instead.
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(article.date);
            return DateUtils.getRelativeTimeSpanString(d.getTime()).toString();
        } catch (Exception e) {
            return article.date;
        }
    }

    public static void showVideoIcon(Article article, View videoIcon, boolean video, Activity activity) {
        // Any one of these is enough to show the icon: the flag, a video URL, or the "videos"
        // type.
        boolean show = video || isNotEmpty(article.videoUrl) || "videos".equalsIgnoreCase(article.postType);
        videoIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * "PHOTOS" / "VIDEO" label by post type; hidden for news.
     */
    public static void bindPostLabel(Article article, TextView labelView) {
        String label = "photos".equalsIgnoreCase(article.postType) ? "PHOTOS"
                : "videos".equalsIgnoreCase(article.postType) ? "VIDEO" : null;
        // setText(null) leaves the label empty for any other type.
        labelView.setText(label);
        labelView.setVisibility(label != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Greys the title of a post whose id is in readIds (the caller set the style colour before).
     */
    public static void applyReadState(ImageView image, ImageView frontImage, TextView title,
                                      TextView meta, Article article, Activity activity, ArrayList<String> readIds) {
        // The colour is only ever set to grey, never restored; with a null readIds nothing
        // changes.
        if (readIds != null && readIds.contains(article.id))
            title.setTextColor(Color.GRAY);
    }

    /**
     * The card's share bar: hidden while filtered, otherwise shares the post on tap.
     */
    public static void bindShareBar(View actionBar, final Article article, CardStyle style, final Activity activity,
                                    boolean filtered, final LinearLayout headerContainer) {
        // The listener is attached even while the bar is hidden, so showing it again needs no
        // rebind.
        actionBar.setVisibility(filtered ? View.GONE : View.VISIBLE);
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePost(article, activity, headerContainer);
            }
        });
    }

    public static int getSpacerHeight(Activity activity) {
        // 8 dp in pixels, truncated toward zero; for example, at density 2.625 it is 21 px.
        return (int) dpToPx(activity, 8);
    }
}
