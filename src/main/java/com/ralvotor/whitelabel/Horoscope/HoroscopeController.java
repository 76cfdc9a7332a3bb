/*
 * Fetches the sign list from the news server and writes it into a TextView. The card gets a
 * one-line list of sign names, and the details screen gets a block of sign and prediction for each
 * sign. bind sets up the card, and load is static so HoroscopeDetailsActivity can reuse it with
 * predictions on. The text is filled later, when the response or error arrives.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.other.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The horoscope card: the server's signs; a tap opens the predictions.
 */
public class HoroscopeController {
    private Activity activity;

    public HoroscopeController(Activity activity) {
        this.activity = activity;
    }

    public void bind(View view) {
        load(activity, (TextView) view.findViewById(R.id.horoscopeText), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, HoroscopeDetailsActivity.class));
            }
        });
    }

    /** Fills the text with the signs from BASE + "horoscope", one a line with its prediction when asked. */
    static void load(Activity activity, final TextView text, final boolean predictions) {
        NetworkManager.getInstance(activity).makeJsonRequest(AppConfig.getInstance(activity).baseUrl + "horoscope", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing "data" array gives null, which the loop condition turns into an empty
                // text.
                JSONArray signs = response.optJSONArray("data");
                StringBuilder out = new StringBuilder();
                for (int i = 0; signs != null && i < signs.length(); i++) {
                    JSONObject sign = signs.optJSONObject(i);
                    // Card mode joins names with a separator before every name but the first, e.g.
                    // "Aries  ·  Taurus"; details mode writes "Aries\nprediction\n\n" for each
                    // sign.
                    if (predictions)
                        out.append(sign.optString("sign")).append("\n").append(sign.optString("prediction")).append("\n\n");
                    else
                        out.append(i > 0 ? "  ·  " : "").append(sign.optString("sign"));
                }
                // trim drops the blank lines that follow the last prediction block.
                text.setText(out.toString().trim());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure replaces the whole text with this message.
                text.setText("Horoscope not available");
            }
        }, false);
    }
}
