/*
 * Fetches the cricket endpoint under the configured base URL and fills a match card inside the
 * given view with the title, both teams with their scores, and the status. Each bind call makes a
 * new JSON request, and nothing is cached between calls. The response listener writes into the
 * card's text views. Both a response without a "data" object and a request error hide the whole
 * card.
 */
package com.ralvotor.whitelabel.Cricket;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.other.network.NetworkManager;

import org.json.JSONObject;

/**
 * The cricket card: the server's current match and score.
 */
public class CricketController {
    /**
     * Used only to reach the network manager and app config singletons.
     */
    private Activity activity;

    public CricketController(Activity activity) {
        this.activity = activity;
    }

    public void bind(final View view, Category category) {
        // The category argument is not read. The trailing false is passed to makeJsonRequest
        // unchanged.
        NetworkManager.getInstance(activity).makeJsonRequest(AppConfig.getInstance(activity).baseUrl + "cricket", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject match = response.optJSONObject("data");
                if (match == null) {
                    // The card is hidden rather than cleared, so it takes no space. Nothing in
                    // bind sets the view visible again.
                    view.setVisibility(View.GONE);
                    return;
                }
                ((TextView) view.findViewById(R.id.cricketTitle)).setText(match.optString("title"));
                ((TextView) view.findViewById(R.id.cricketTeam1)).setText(match.optString("team1") + "  " + match.optString("score1"));
                ((TextView) view.findViewById(R.id.cricketTeam2)).setText(match.optString("team2") + "  " + match.optString("score2"));
                ((TextView) view.findViewById(R.id.cricketStatus)).setText(match.optString("status"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.setVisibility(View.GONE);
            }
        }, false);
    }
}
