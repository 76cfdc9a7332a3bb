/*
 * Parses the weather JSON into display strings once, in the constructor. Being Serializable lets
 * it travel as an intent extra to the detail screen.
 */
package com.ralvotor.whitelabel.weather.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's weather for one city: {"city","temperature","description","forecast":[{"day","min","max","description"}]}.
 */
public class WeatherData implements Serializable {
    private String city;
    private String temperature;
    private String description;
    private ArrayList<String> forecast = new ArrayList<>();

    public WeatherData(JSONObject json) {
        // optString gives an empty string for a missing key, so an absent field shows as empty
        // text rather than null.
        city = json.optString("city");
        temperature = json.optString("temperature");
        description = json.optString("description");
        JSONArray days = json.optJSONArray("forecast");
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            // Each forecast day is flattened into one text line here, so consumers only need to
            // join the lines.
            forecast.add(day.optString("day") + ": " + day.optString("min") + "° - " + day.optString("max") + "°, " + day.optString("description"));
        }
    }

    public String getCity() {
        return city;
    }

    public String getTemperature() {
        // The degree sign is added on read, so a stored temperature of 28 displays as 28°.
        return temperature + "°";
    }

    public String getDescription() {
        return description;
    }

    /** One line per day, e.g. "Mon: 24° - 31°, Sunny". */
    public ArrayList<String> getForecast() {
        return forecast;
    }
}
