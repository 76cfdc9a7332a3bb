/*
 * Requests the weather for one city from the app's backend through NetworkManager and passes the
 * parsed result to a listener. The request starts in the constructor, so callers only need to
 * create the object. The listener is called once: with WeatherData built from the response's data
 * object, or with null when that object is missing or the request fails.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.other.network.NetworkManager;
import com.ralvotor.whitelabel.weather.model.WeatherData;

import org.json.JSONObject;

/**
 * Fetches the weather for a city (the config's default when none is given) as soon as it is made; the listener gets null when it fails.
 */
public class WeatherFetcher {

    public interface Listener {
        void onWeatherLoaded(WeatherData data);
    }

    public WeatherFetcher(Context context, final Listener listener, String city) {
        AppConfig config = AppConfig.getInstance(context);
        // With no city saved yet, the config's default city is shown.
        String url = config.baseUrl + "weather?city=" + Uri.encode(city == null || city.isEmpty() ? config.defaultCity : city);
        NetworkManager.getInstance(context).makeJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                listener.onWeatherLoaded(data != null ? new WeatherData(data) : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onWeatherLoaded(null);
            }
        }, false);
    }
}
