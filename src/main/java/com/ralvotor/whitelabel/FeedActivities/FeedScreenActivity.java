package com.ralvotor.whitelabel.FeedActivities;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.Category;

/**
 * Base of the plain screens: a toolbar with a back arrow; the post lists go in its container.
 */
public abstract class FeedScreenActivity extends AppCompatActivity {

    /** A plain news category; PageLoader loads it from BASE + "category/" + id + "/page/" + n. */
    public static Category feed(String id, String name) {
        return new Category(id, name, "news", "", null, "");
    }

    protected void setup(int layout, String title) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    protected void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** The usual screen: the given fragment under a toolbar with this title. */
    protected void showScreen(String title, Fragment fragment) {
        setup(R.layout.activity_feed_screen, title);
        show(fragment);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
