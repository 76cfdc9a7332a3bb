/*
 * The weather detail screen. On create it either shows the WeatherData passed in the intent or
 * fetches the weather for the city saved in preferences, and both paths go through onWeatherLoaded
 * into one summary text. The save button writes the typed city into the same preferences file and
 * key that the fetch reads, then closes the screen.
 */
package com.ralvotor.whitelabel.weather;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherData;

/**
 * Today's weather and forecast (extra "weatherData" when loaded, else fetched for the saved city),
 * and the city field: a new city is saved and returned with RESULT_OK (request 111).
 */
public class WeatherDescription extends BaseActivity implements WeatherFetcher.Listener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_weather_description, "Weather");
        WeatherData data = (WeatherData) getIntent().getSerializableExtra("weatherData");
        if (data != null) {
            onWeatherLoaded(data);
        } else {
            // A null or empty saved city is passed on as it is, and the fetcher then falls back to
            // the config's default city.
            new WeatherFetcher(this, this, Helper.getString(this, WeatherPreferences.class.getName(), "CITY"));
        }
        final EditText cityField = (EditText) findViewById(R.id.cityField);
        findViewById(R.id.saveCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so a field of only spaces counts as empty and gets
                // the toast instead of being saved.
                String city = cityField.getText().toString().trim();
                if (city.isEmpty()) {
                    Toast.makeText(WeatherDescription.this, "Please enter a city", Toast.LENGTH_SHORT).show();
                    return;
                }
                Helper.saveString(WeatherDescription.this, WeatherPreferences.class.getName(), "CITY", city);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onWeatherLoaded(WeatherData data) {
        // A null result from a failed fetch leaves the summary text as the layout had it.
        // Otherwise the current weather line is followed by a blank line and one line per forecast
        // day.
        if (data != null) {
            ((TextView) findViewById(R.id.weatherSummary)).setText(data.getCity() + "  " + data.getTemperature() + "  "
                    + data.getDescription() + "\n\n" + TextUtils.join("\n", data.getForecast()));
        }
    }
}
