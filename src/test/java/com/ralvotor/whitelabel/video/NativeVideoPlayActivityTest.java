/*
 * Tests live TV playback on Robolectric's shadow media player. setUp registers the configured live
 * URL with a 60 s duration so the shadow player can prepare and play it. openLiveTv goes through
 * the app's own entry point, builds the player activity from the intent that entry point started,
 * and waits until playback runs. The player is read from the activity's private mediaPlayer field,
 * so tests can tell whether it was kept or replaced.
 */
package com.ralvotor.whitelabel.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.config.AdConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV / the video player: playback, controls, comments, connectivity, fullscreen, video ads. */
public class NativeVideoPlayActivityTest extends TestSupport {
    private String url;

    @Before
    public void setUp() {
        url = AppConfig.getInstance(RuntimeEnvironment.getApplication()).getLiveTvSettings().videoUrl;
        // The shadow player can only prepare a source that has registered MediaInfo. Here the
        // duration is 60000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens live TV the way the app does and waits for the player to start. */
    private NativeVideoPlayActivity openLiveTv() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Going through Helper.openLiveTv tests the intent the app really builds.
        Helper.openLiveTv(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final NativeVideoPlayActivity activity = Robolectric.buildActivity(NativeVideoPlayActivity.class, intent).setup().get();
        // player() can be null before the activity creates its player, so it is checked first.
        waitFor(() -> player(activity) != null && player(activity).isPlaying());
        return activity;
    }

    private static android.media.MediaPlayer player(NativeVideoPlayActivity activity) {
        // Reads the private field by name, so renaming that field breaks these tests.
        return org.robolectric.util.ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    @Test
    public void liveTvPlaysTheConfiguredUrlWithControls() {
        NativeVideoPlayActivity activity = openLiveTv();
        FullscreenVideoLayout layout = (FullscreenVideoLayout) activity.findViewById(R.id.myVideoView);
        assertEquals(DataSource.toDataSource(activity, Uri.parse(url)), shadowOf(player(activity)).getDataSource());
        assertEquals(View.VISIBLE, layout.controlsLayout.getVisibility());
        // The registered 60000 ms duration is one minute, shown as "01:00".
        assertEquals("01:00", layout.totalTimeText.getText().toString());
        assertEquals(View.VISIBLE, layout.liveText.getVisibility());
    }

    @Test
    public void commentsAreAddedAndBlankOnesRefused() {
        NativeVideoPlayActivity activity = openLiveTv();
        EditText field = (EditText) activity.findViewById(R.id.commentET);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.commentsRV);
        field.setText("Great match");
        activity.findViewById(R.id.sendCommentTV).performClick();
        // Sending a comment adds one row and clears the field.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", field.getText().toString());

        // Whitespace counts as blank: no row is added and a snackbar explains why.
        field.setText("   ");
        activity.findViewById(R.id.sendCommentTV).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // The snackbar is shown asynchronously, so the test waits until its text view exists.
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Comment field can't be blank",
                text(activity, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void losingConnectivityPausesAndRestoringResumes() {
        NativeVideoPlayActivity activity = openLiveTv();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored later.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The change only takes effect through the connectivity broadcast, which idle then
        // delivers on the main looper.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player(activity).isPlaying());

        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void adBreaksAndPictureInPictureKeepThePlaceAndReloadStartsAfresh() {
        NativeVideoPlayActivity activity = openLiveTv();
        final android.media.MediaPlayer playing = player(activity);
        // Seeking to 5 s lets the later position check show that playback went on from there
        // rather than restarting.
        playing.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // an ad break pauses the content, which then goes on where it stood
        activity.onAdEvent(() -> AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        activity.onAdEvent(() -> AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        assertTrue(playing.isPlaying());
        // leaving through home goes on playing in picture-in-picture
        activity.onUserLeaveHint();
        // onUserLeaveHint then onPause is the order the platform uses when leaving through home.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // The same player object must survive the pause.
        assertSame(playing, player(activity));
        assertTrue(playing.isPlaying());
        assertTrue(playing.getCurrentPosition() >= 5000);

        // the reload button loads the stream again on a fresh player
        activity.findViewById(R.id.reloadIV).performClick();
        // Reload must replace the player object rather than reuse it, and the new one must start
        // playing.
        waitFor(() -> player(activity) != playing && player(activity).isPlaying());
    }

    @Test
    public void fullscreenButtonSwitchesTheLayout() {
        NativeVideoPlayActivity activity = openLiveTv();
        FullscreenVideoLayout layout = (FullscreenVideoLayout) activity.findViewById(R.id.myVideoView);
        View comments = activity.findViewById(R.id.commentsRL);
        // In portrait the comments panel starts with no left margin.
        assertEquals(0, ((FrameLayout.LayoutParams) comments.getLayoutParams()).leftMargin);

        layout.fullscreenButton.performClick();
        // Fullscreen requests landscape and moves the comments right by the
        // live_tv_comment_left_margin dimension.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals((int) activity.getResources().getDimension(R.dimen.live_tv_comment_left_margin),
                ((FrameLayout.LayoutParams) comments.getLayoutParams()).leftMargin);
    }

    @Test
    public void withVideoAdsEnabledTheAdIsRequestedAndContentStillPlays() throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // adSettings is replaced on the loaded config before openLiveTv, so the player activity
        // sees video ads enabled; the next test starts from a reloaded config.
        config.adSettings = new AdConfig(new JSONObject(
                "{\"videoAdConfig\": {\"enabled\": true, \"adTagUrl\": \"" + config.baseUrl + "ads/vast\"}}"));
        openLiveTv();
        // the ad stand-in answers the request with an error, and the activity goes on to the content
        assertFalse(ShadowLog.getLogsForTag("adErrorEvent").isEmpty());
    }
}
