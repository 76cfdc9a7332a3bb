/*
 * Tests settings, sign-in and sign-out, and the language choice by driving real activities and
 * checking both the UI and stored preferences. Moves between screens are simulated. The test takes
 * the intent the first activity started, builds the target activity from it, and hands its result
 * back with receiveResult. So tapHeader must be followed by building the started screen and
 * receiveResult with the same request intent.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the account screens and the language choice. */
public class AccountSettingsTest extends TestSupport {

    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat push = (SwitchCompat) settings.findViewById(R.id.pushSwitch);
        // The switch starts checked, so the first click turns push off and the second turns it
        // back on; Helper is read after each click to see the stored setting follow the switch.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(Helper.isPushEnabled(settings));
        push.performClick();
        assertTrue(Helper.isPushEnabled(settings));

        settings.findViewById(R.id.chooseLanguage).performClick();
        // getNextStartedActivity consumes the recorded intent, so it checks the first activity
        // started since the earlier clicks.
        assertEquals(ChooseLanguage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The header row of the main screen's drawer, once laid out. */
    static TextView header(MainActivityNewDesign main) {
        // Idling first runs posted layout work so the header row can exist; until then this
        // returns null, which the waitFor at the call site relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) main.findViewById(R.id.left_drawer_list).findViewById(R.id.headerText);
    }

    /** Taps the drawer header; returns the account screen's intent that the main screen started for result 3. */
    static Intent tapHeader(MainActivityNewDesign main) {
        ((ExpandableListView) main.findViewById(R.id.left_drawer_list)).getChildAt(0).performClick();
        // Returns null if the tap started nothing for result, and the next line would then fail
        // with a NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        return started.intent;
    }

    @Test
    public void signInThenOutFromTheDrawerHeader() {
        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        waitFor(() -> header(main) != null);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // false skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        Intent request = tapHeader(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, request).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText("reader@example.com");
        // Only the email is filled in, so this first attempt must be refused with a toast and
        // leave nobody signed in.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) login.findViewById(R.id.passwordField)).setText("secret");
        login.findViewById(R.id.loginButton).performClick();
        // Idling lets the sign-in callbacks queued on the main looper run before checking that the
        // screen finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // The result is passed back by hand, because the two activities are built separately and
        // Robolectric does not deliver results between them.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // the drawer is still there, its header showing the user
        assertEquals("reader@example.com", header(main).getText().toString());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_drawer).getVisibility());

        // With a user signed in, the same header tap now leads to the profile screen, again for
        // request code 3.
        request = tapHeader(main);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, request).setup().get();
        assertEquals("reader@example.com", text(profile, R.id.profileEmail));
        profile.findViewById(R.id.logoutButton).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        shadowOf(main).receiveResult(request, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals("Login", header(main).getText().toString());
    }

    @Test
    public void choosingALanguageSavesItAndLoadsItsMenu() throws Exception {
        ChooseLanguage screen = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.languageList);
        assertEquals("Malayalam", list.getAdapter().getItem(1));
        // Taps position 1 with id 1; no row view is passed, so none is needed.
        list.performItemClick(null, 1, 1);
        assertEquals("ml", Helper.getString(screen, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY"));
        assertEquals("Malayalam", Helper.getString(screen, ChooseLanguage.class.getName(), "selected_language_value"));
        // The screen finishes only after more main-looper work, so the test waits with a timeout
        // instead of idling once.
        waitFor(screen::isFinishing);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivityNewDesign.class.getName(), restart.getComponent().getClassName());
        String menu = PreferenceStore.getInstance(screen, "AppConfig").getString("menu", "");
        // The stored "menu" preference holds the whole response; its "data" array must equal what
        // the server serves for menu/ml, compared as JSON text.
        assertEquals(served("menu/ml").toString(), new JSONObject(menu).getJSONArray("data").toString());
    }
}
