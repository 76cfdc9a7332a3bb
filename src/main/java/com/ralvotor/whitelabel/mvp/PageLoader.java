/*
 * A shared singleton: getInstance creates it once and puts in the latest activity on each call.
 * loadPage builds one request URL per category and hands it to NetworkManager. Each response is
 * parsed into Articles and delivered on its own through the listener, as a one-element list
 * together with the category's index. Failed requests and empty pages both go to the error
 * listener.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads page N of a category from the news server: BASE + "category/" + id + "/page/" + n.
 * A flat feed loads its one category and reports it as index 0; saved mode (the sectioned home)
 * loads every "category_detail" section and reports each under its section index, and the caller
 * reads the section's slice at Category.startIndex / articleCount.
 */
public class PageLoader {
    private static PageLoader instance;
    private Activity activity;

    public interface PageLoadListener {
        void onPageLoaded(ArrayList<ArrayList<Article>> pageData, int page, boolean saved);
    }

    public interface PageErrorListener {
        void onError();
    }

    public interface FeedView {
        void setLoading(boolean isRefreshing);
    }

    public static PageLoader getInstance(Activity activity) {
        if (instance == null)
            instance = new PageLoader();
        // Overwrites the stored activity each call, so requests and Article construction use
        // whichever activity asked last.
        instance.activity = activity;
        return instance;
    }

    /**
     * fresh asks the network layer to skip its cache; refresh shows the view's refresh state while
     * the request runs. An empty page counts as an error, so the caller can show "no data".
     */
    public void loadPage(boolean fresh, int page, ArrayList<Category> categories, final PageLoadListener listener,
                         final PageErrorListener errorListener, final FeedView view, final boolean saved, final boolean refresh) {
        if (refresh)
            view.setLoading(true);
        // Outside saved mode the break at the bottom ends the loop after the first category, so
        // only index 0 is requested.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // Other sections, such as weather or ads, send no request, but the loop index still
            // counts them, so reported indices match positions in categories.
            if (saved && !"category_detail".equalsIgnoreCase(category.sectionType))
                continue;
            final int index = i;
            // For example, page 2 of category 15 requests baseUrl + "category/15/page/2".
            String url = AppConfig.getInstance(activity).baseUrl + "category/" + category.id + "/page/" + page;
            NetworkManager.getInstance(activity).makeJsonRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // In saved mode every response runs this, so the loading state ends when the
                    // first of several responses arrives.
                    if (refresh)
                        view.setLoading(false);
                    ArrayList<Article> posts = new ArrayList<>();
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array gives no posts and so takes the error path.
                    for (int j = 0; data != null && j < data.length(); j++)
                        posts.add(new Article(activity, data.optJSONObject(j)));
                    if (posts.isEmpty()) {
                        errorListener.onError();
                        return;
                    }
                    ArrayList<ArrayList<Article>> pageData = new ArrayList<>();
                    // pageData always holds exactly one list; the index passed with it says which
                    // section it belongs to.
                    pageData.add(posts);
                    listener.onPageLoaded(pageData, index, saved);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (refresh)
                        view.setLoading(false);
                    errorListener.onError();
                }
            }, !fresh);
            if (!saved)
                break;
        }
    }
}
