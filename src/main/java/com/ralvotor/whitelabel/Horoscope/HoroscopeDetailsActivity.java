/*
 * Shows every sign with its prediction through the shared loader in predictions mode, filled in
 * when the request returns.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;

/**
 * Today's prediction for every sign.
 */
public class HoroscopeDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_horoscope_details, "Today's Horoscope");
        HoroscopeController.load(this, (TextView) findViewById(R.id.horoscopeText), true);
    }
}
