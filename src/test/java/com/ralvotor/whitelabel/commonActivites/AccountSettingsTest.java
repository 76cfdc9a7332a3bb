package com.ralvotor.whitelabel.commonActivites;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.SideMenuAdapter;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.ralvotor.whitelabel.TestSupport.served;
import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the account screens and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        StubServer.ensureRunning();
    }

    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat push = (SwitchCompat) settings.findViewById(R.id.pushSwitch);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(Helper.isPushEnabled(settings));
        push.performClick();
        assertTrue(Helper.isPushEnabled(settings));

        settings.findViewById(R.id.chooseLanguage).performClick();
        assertEquals(ChooseLanguage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    static String header(Activity activity) {
        SideMenuAdapter menu = new SideMenuAdapter(activity, new ArrayList<>(), new int[]{-1, -1}, null);
        return ((TextView) menu.getGroupView(0, false, null, new FrameLayout(activity)).findViewById(R.id.headerText)).getText().toString();
    }

    @Test
    public void loginThenProfileThenLogout() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailField)).setText("reader@example.com");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) login.findViewById(R.id.passwordField)).setText("secret");
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals("reader@example.com", header(login));

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("reader@example.com", ((TextView) profile.findViewById(R.id.profileEmail)).getText().toString());
        profile.findViewById(R.id.logoutButton).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Login", header(profile));
    }

    @Test
    public void choosingALanguageSavesItAndLoadsItsMenu() throws Exception {
        ChooseLanguage screen = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.languageList);
        assertEquals("Malayalam", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals("ml", Helper.getString(screen, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY"));
        assertEquals("Malayalam", Helper.getString(screen, ChooseLanguage.class.getName(), "selected_language_value"));
        waitFor(screen::isFinishing);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivityNewDesign.class.getName(), restart.getComponent().getClassName());
        String menu = PreferenceStore.getInstance(screen, "AppConfig").getString("menu", "");
        assertEquals(served("menu/ml").toString(), new JSONObject(menu).getJSONArray("data").toString());
    }
}
