/*
 * Shared helpers so that screens build the same way: setup sets layout, toolbar and title; show
 * puts a fragment into the container; showScreen combines both with the common feed layout. Up
 * navigation finishes every screen except the main one.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Category;

/**
 * Base of the app's screens. isChildScreen is false only for the main screen.
 * A child screen has a toolbar with a back arrow; the post lists go in its container.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean isChildScreen = true;

    /** A plain news category; PageLoader loads it from BASE + "category/" + id + "/page/" + n. */
    public static Category feed(String id, String name) {
        // Only id and name vary; the type is always "news".
        return new Category(id, name, "news", "", null, "");
    }

    /**
     * The layout must contain a Toolbar with id toolbar, which becomes the action bar and carries
     * the back arrow.
     */
    protected void setup(int layout, String title) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    protected void show(Fragment fragment) {
        // replace swaps out any earlier fragment, e.g. on a second search. Nothing is added to the
        // back stack, so Back leaves the screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** The usual screen: the given fragment under a toolbar with this title. */
    protected void showScreen(String title, Fragment fragment) {
        setup(R.layout.activity_feed_screen, title);
        show(fragment);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The main screen keeps the default up behavior.
        if (!isChildScreen)
            return super.onSupportNavigateUp();
        finish();
        return true;
    }
}
