/*
 * Shared base for the Robolectric tests. Before each test it makes sure the news server runs and
 * clears static singletons, so no state leaks from one test into the next. Subclasses then use the
 * helpers. They host views in a bare activity, pump the main looper until an asynchronous
 * condition holds and read texts by id. They also bind single RecyclerView rows without layout and
 * fetch the server's data to compare with what screens show. The config reloaded before each test
 * is the instance that served() reads its base URL from.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;
import com.ralvotor.whitelabel.awsPush.AwsPushClient;
import com.ralvotor.whitelabel.awsPush.AwsPushConfig;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.other.network.NetworkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the news server runs, each test starts with fresh singletons; and what the tests share:
 * a host activity, waiting for the network, binding a row, reading the news server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * Starts the news server and drops the singletons that an earlier test left (the changes it made to the loaded
     * config, its deleted files), so this test builds them afresh; the config is reloaded at once, as the app's start
     * loads it. Done before, not after, a test: work the test left running may still read them as it ends.
     */
    @Before
    public void startServerAndResetSingletons() {
        StubServer.ensureRunning();
        // Each listed class must have a static field named "instance", or setStaticField throws;
        // clearing it makes the next getInstance build a new object.
        for (Class<?> singleton : new Class<?>[]{AppConfig.class, FeedDatabase.class, AwsPushClient.class, NetworkManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // deviceEndpoint is a separate static rather than an "instance" field, so it is cleared by
        // hand.
        AwsPushConfig.deviceEndpoint = null;
        AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    /** An empty themed activity whose content is one frame, R.id.fl_adplaceholder. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when AppCompat sets up the
            // window decor.
            setTheme(R.style.AppThemeLight);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The id lets code that looks up R.id.fl_adplaceholder find this frame.
            root.setId(R.id.fl_adplaceholder);
            setContentView(root);
        }
    }

    /** Runs the main looper until done holds (the network answers on its own threads), at most 30 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before the first round, so an already-true one returns at once.
        // Each round advances the looper clock by 20 ms, running tasks due in that span, then
        // sleeps 10 ms of real time so background threads can progress.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // returning silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The text of the TextView with that id under root, or in the activity's window. */
    public static String text(View root, int id) {
        // Throws NullPointerException if no view has that id, and ClassCastException if the view
        // is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Creates and binds the row the list shows at position. */
    @SuppressWarnings("unchecked")
    public static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Bypasses RecyclerView layout. The holder is created for the view type the adapter
        // reports at position and bound directly, so it is never attached to the list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return (T) row;
    }

    /** The "data" (an array or object) the news server answers for the config's base URL + path. */
    @SuppressWarnings("unchecked")
    public static <T> T served(String path) throws Exception {
        try (InputStream in = new URL(AppConfig.getInstance(RuntimeEnvironment.getApplication()).baseUrl + path).openStream()) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token. The
            // caller's T must match the actual type of "data", or the cast fails at the call site.
            return (T) new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).get("data");
        }
    }
}
