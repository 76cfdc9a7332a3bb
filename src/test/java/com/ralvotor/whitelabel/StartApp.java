/*
 * Drives the app once to look at one screen. It picks the activity, builds it through its full
 * Robolectric lifecycle and pumps the main looper for about four seconds so network replies reach
 * the UI. It then walks the decor view tree to print the visible texts and renders the same tree
 * into a PNG. The stub server is started first because the activity's setup may already send
 * requests.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q -Pstart test [-Dscreen=<activity class>]): starts the stub news server, launches the
 * manifest's launcher activity (or the named one) on a 1080x1920 px phone screen, lets the main looper run until
 * the network has answered, prints the visible texts in order and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.ensureRunning();
        String screen = System.getProperty("screen", "");
        Class<? extends Activity> cls;
        // An empty or absent "screen" property selects the launcher activity; get(0) takes the
        // first match and throws if the manifest declares none.
        if (screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } else {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            cls = Class.forName(screen).asSubclass(Activity.class);
        }
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        // 40 rounds of idle plus a 100 ms sleep give the network threads about 4 s to post their
        // results; idle alone only runs what is already queued.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        collectTexts(root, out);
        System.out.print(out);
        // The decor view's size comes from the layout done during setup; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Depth-first in child index order, so texts print in view-tree order. isShown is false when
     * any ancestor is hidden, so a hidden subtree is skipped at its top.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
