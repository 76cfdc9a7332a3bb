/*
 * Shows a static intro layout whose only action is the button, which finishes the activity and
 * returns to the screen underneath.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.View;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;

/**
 * One-time intro to the brief layout, opened by MainActivityNewDesign the first time a brief page
 * shows. The button closes it.
 */
public class TripToBriefLayoutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses setContentView directly instead of setup, so no toolbar is made the action bar
        // here.
        setContentView(R.layout.activity_trip_to_brief);
        findViewById(R.id.gotItButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
