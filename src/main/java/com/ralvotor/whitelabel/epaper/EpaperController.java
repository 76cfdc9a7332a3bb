/*
 * Binds an e-paper card. The whole card opens the e-paper through Helper.openEpaper, and its list
 * gets one text row per edition name fetched from baseUrl + "epaper". A failed request hides the
 * whole card. Each bind issues a new request, and the category argument is not read.
 */
package com.ralvotor.whitelabel.epaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The e-paper card: the server's editions; a tap opens the e-paper.
 */
public class EpaperController {
    private Activity activity;

    public EpaperController(Activity activity) {
        this.activity = activity;
    }

    public void bind(final View view, Category category) {
        final LinearLayout list = (LinearLayout) view.findViewById(R.id.epaperList);
        // The click handler is set before the request, so the card opens the e-paper even while
        // editions are loading or after a failure.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.openEpaper(activity);
            }
        });
        NetworkManager.getInstance(activity).makeJsonRequest(AppConfig.getInstance(activity).baseUrl + "epaper", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray editions = response.optJSONArray("data");
                // The list is cleared when the response arrives, not when the request starts, so
                // old rows stay visible during loading and rebinding does not duplicate them.
                list.removeAllViews();
                // A response without a "data" array skips the loop, leaving the list empty while
                // the card stays visible.
                for (int i = 0; editions != null && i < editions.length(); i++) {
                    TextView name = new TextView(activity);
                    name.setPadding(0, 8, 0, 8);
                    // Every edition must be a JSON object; a non-object entry gives null here.
                    name.setText(editions.optJSONObject(i).optString("name"));
                    list.addView(name);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing in this class sets the card back to VISIBLE, so a reused view hidden by
                // one failure stays hidden after a later successful bind.
                view.setVisibility(View.GONE);
            }
        }, false);
    }
}
