/*
 * Fills a layout with a single-line breaking-news headline. load either requests baseUrl +
 * "breaking", saves the title and shows it, or, when fetch is false or the request fails, shows
 * the headline saved by an earlier fetch. show is the only place the view changes: it clears the
 * layout and hides or shows the layout's parent depending on whether the headline is empty.
 */
package com.ralvotor.whitelabel.data;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkManager;

import org.json.JSONObject;

/**
 * Breaking-news ticker: shows the latest headline from the news server in the given layout. With
 * fetch false it redraws the headline saved by the last fetch, or hides the layout when none was.
 */
public class BreakingNewsLoader {
    private final Activity activity;
    private final LinearLayout layout;
    private final boolean fetch;

    public BreakingNewsLoader(Activity activity, LinearLayout layout, boolean fetch) {
        this.activity = activity;
        this.layout = layout;
        this.fetch = fetch;
    }

    public void load() {
        if (!fetch) {
            // The class name is used as the store name on both the read here and the writes in
            // onResponse, so the two always point at the same saved entry.
            show(Helper.getString(activity, BreakingNewsLoader.class.getName(), "headline"));
            return;
        }
        NetworkManager.getInstance(activity).makeJsonRequest(AppConfig.getInstance(activity).baseUrl + "breaking",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // A response without "data" yields "", which is still saved, so it clears
                        // the stored headline and hides the ticker until a later fetch returns a
                        // title.
                        String headline = data == null ? "" : data.optString("title");
                        // Saving before showing means a later load with fetch false, or a failed
                        // request, redraws this same headline.
                        Helper.saveString(activity, BreakingNewsLoader.class.getName(), "headline", headline);
                        show(headline);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the last saved headline is kept on screen instead of
                        // hiding the ticker.
                        show(Helper.getString(activity, BreakingNewsLoader.class.getName(), "headline"));
                    }
                }, false);
    }

    private void show(String headline) {
        // Clearing first keeps repeated loads from stacking headlines in the layout.
        layout.removeAllViews();
        // Visibility is switched on the parent, so the layout must already be attached to a parent
        // View when show runs.
        View parent = (View) layout.getParent();
        if (headline.isEmpty()) {
            parent.setVisibility(View.GONE);
            return;
        }
        TextView text = new TextView(activity);
        text.setText(headline);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#B71C1C"));
        // Padding is given in raw pixels, not dp.
        text.setPadding(16, 8, 16, 8);
        text.setSingleLine(true);
        layout.addView(text);
        parent.setVisibility(View.VISIBLE);
    }
}
