/*
 * Runs once per process before any activity: registers the FontAwesome and Material icon fonts
 * with Iconify and loads the config.
 */
package com.ralvotor.whitelabel;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.ralvotor.whitelabel.models.AppConfig;

/**
 * Registers the icon fonts once, before any screen builds an IconDrawable, and loads the bundled
 * config, which any screen may be the first to read.
 */
public class NewsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // The returned instance is ignored; the call is made only to load it.
        AppConfig.getInstance(this);
    }
}
