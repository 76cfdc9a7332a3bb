/*
 * Drives the home page weather card. bind stores the card view and starts a WeatherFetcher for the
 * city. The fetcher's callback then fills the city, temperature and description fields, or hides
 * the card when no data came back.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.weather.model.WeatherData;

/**
 * The weather card of the home page: the server's weather for the saved city.
 */
public class WeatherController implements WeatherFetcher.Listener {
    private Activity activity;
    private View view;

    public WeatherController(Activity activity) {
        this.activity = activity;
    }

    public void bind(View view, String city, Category category) {
        this.view = view;
        // The fetcher sends its request from its constructor and reports back to this controller,
        // so creating it is enough.
        new WeatherFetcher(activity, this, city);
    }

    @Override
    public void onWeatherLoaded(WeatherData data) {
        // A failed or empty response hides the whole card rather than showing blank fields.
        if (data == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.weatherCity)).setText(data.getCity());
        ((TextView) view.findViewById(R.id.weatherTemperature)).setText(data.getTemperature());
        ((TextView) view.findViewById(R.id.weatherDescription)).setText(data.getDescription());
    }
}
