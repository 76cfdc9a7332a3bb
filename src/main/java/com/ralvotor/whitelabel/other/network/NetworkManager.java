/*
 * A singleton holding one Volley RequestQueue, built from the application context so the queue
 * does not keep an activity alive. makeJsonRequest hands its listeners straight to a
 * JsonObjectRequest. postRequest adapts a StringRequest to the two-method ResponseCallback. Volley
 * calls all these listeners on the main thread.
 */
package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One Volley request queue for the app.
 */
public class NetworkManager {
    private static NetworkManager instance;
    private final RequestQueue queue;

    public interface ResponseCallback {
        void onError(VolleyError error);

        void onSuccess(JSONObject response);
    }

    private NetworkManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * GET returning a JSON object.
     */
    public void makeJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        JsonObjectRequest request = new JsonObjectRequest(url, listener, errorListener);
        // With shouldCache false, Volley skips its disk cache for this request.
        request.setShouldCache(shouldCache);
        queue.add(request);
    }

    /**
     * Form-encoded POST; the answer must be a JSON object.
     */
    public void postRequest(String url, final HashMap<String, String> params, final ResponseCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not valid JSON becomes an onError call, so the callback
                    // always receives exactly one of onSuccess or onError.
                    callback.onSuccess(new JSONObject(response));
                } catch (JSONException e) {
                    callback.onError(new VolleyError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; a null or empty map sends no
                // body.
                return params;
            }
        };
        // Posts are never cached.
        request.setShouldCache(false);
        queue.add(request);
    }
}
