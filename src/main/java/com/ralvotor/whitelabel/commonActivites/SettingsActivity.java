/*
 * Reads the current push flag into the switch and writes each toggle straight back, with no
 * confirmation. The language row is shown only when the config enables languageSettings, and
 * tapping it opens ChooseLanguage.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Settings: the push switch (read by Helper.isPushEnabled) and, when languages are enabled, the
 * language screen.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_settings, "Settings");
        SwitchCompat pushSwitch = (SwitchCompat) findViewById(R.id.pushSwitch);
        // The switch is checked before the listener is attached, so the initial state does not
        // trigger a save.
        pushSwitch.setChecked(Helper.isPushEnabled(this));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored in the preferences named after this class under the key push_enabled, as
                // soon as the switch changes.
                Helper.saveBoolean(SettingsActivity.this, SettingsActivity.class.getName(), "push_enabled", isChecked);
            }
        });
        View language = findViewById(R.id.chooseLanguage);
        // GONE removes the row from the layout, so its click listener cannot be reached.
        language.setVisibility(AppConfig.getInstance(this).settings.features.languageSettings.enabled ? View.VISIBLE : View.GONE);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ChooseLanguage.class));
            }
        });
    }
}
