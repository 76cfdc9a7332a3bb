/*
 * Plays a video in a full-screen-capable layout, with IMA video ads, an in-memory comment overlay,
 * a bottom banner, connectivity-driven pause and resume, and picture-in-picture. The URL comes
 * from the "video_url" extra or, failing that, the live TV settings. onCreate runs initViews,
 * which wires the views, the comment list, the extras and the IMA loader, and then requests ads if
 * the video ad config is enabled. Every onResume restarts the player through playVideo and
 * registers the connectivity receiver, and onPause unregisters it. The MediaPlayer handed over in
 * onPrepared is the shared state that pause, resume, ad events and onStop all act on.
 */
package com.ralvotor.whitelabel.video;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.config.model.VideoAdConfig;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own IMA error and event listener and its own connectivity listener. IMA
 * listeners are attached in initViews and in the ads-loaded callback; the receiver is registered
 * in onResume.
 */
public class NativeVideoPlayActivity extends BaseActivity implements
        AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, ConnectivityReceiver.ConnectivityListener {

    private FullscreenVideoLayout videoLayout;
    /**
     * Set to this in onCreate before initViews, which needs it for the receiver, the layout
     * manager and the IMA listeners.
     */
    private NativeVideoPlayActivity activity;
    private String videoUrl = "";
    private ImageView reloadImage;
    private RelativeLayout adLayout, commentsLayout, commentEditLayout, videoContainer;
    private CommentsAdapter commentsAdapter;
    private RecyclerView commentsList;
    /**
     * The comments adapter holds this same list, so posted comments live only in memory for this
     * activity instance.
     */
    protected ArrayList<String> comments = new ArrayList<>();
    private Drawable pauseIcon;
    private ViewGroup adContainer;
    private ConnectivityReceiver connectivityReceiver;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private VideoAdConfig adConfig;
    /**
     * Null until the first onPrepared; every pause and resume path checks for null except onStop,
     * whose catch absorbs it.
     */
    private MediaPlayer mediaPlayer;
    private ImaSdkFactory sdkFactory;
    /**
     * A "screen" key in these extras requests the fullscreen landscape mode, both when the views
     * are set up and again once playback starts.
     */
    Bundle extras;
    /**
     * Written by getDisplayOrientation and onConfigurationChanged; the fullscreen click handler
     * and onBackPressed use locals of the same name instead.
     */
    int orientation;
    /**
     * Turned on once the activity leaves picture-in-picture; finish then restarts the main screen
     * instead of just closing.
     */
    boolean returnToMainOnFinish = false;


    /**
     * Clears the container before loading so repeated onResume calls do not stack banners; load
     * failures are only logged.
     */
    private void loadBanner(LinearLayout lBanner, String adName) {

        try {
            lBanner.removeAllViews();
            Helper.loadBannerAd(lBanner, this, false, adName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs sdkFactory, adContainer and adsLoader from initViews. The result arrives later through
     * the AdsLoadedListener, not as a return value.
     */
    private void loadAds(String adTagUrl) {
        // Create an AdDisplayContainer.
        AdDisplayContainer container = sdkFactory.createAdDisplayContainer();
        container.setAdContainer(adContainer);

        // Create the ads request.
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(container);
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Until the video reports a positive duration (for example before it is prepared),
                // IMA is told the time is not ready; after that it gets position and duration in
                // milliseconds.
                if (videoLayout != null && videoLayout.getDuration() > 0) {
                    return new VideoProgressUpdate(videoLayout.getCurrentPosition(), videoLayout.getDuration());
                }
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        });
        adsLoader.requestAds(request);
    }

    /**
     * Only the first two colors are used, and a list with fewer than two does nothing. The
     * gradient runs left to right across the view's own width rather than the size passed to
     * resize.
     */
    private void setGradientBackground(List<String> colors, final View hideView) {
        if (colors == null || colors.size() <= 1)
            return;
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        final int startColor = Color.parseColor(colors.get(0));
        final int endColor = Color.parseColor(colors.get(1));
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                int width1 = hideView.getWidth();
                // Stop positions 0 and 1 put the start color at x = 0 and the end color at the
                // view's right edge.
                return new LinearGradient(0, 0, width1, 0, new int[]{
                        startColor, endColor}, new float[]{0, 1}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        hideView.setBackground(p);
    }

    private void initViews() {
        connectivityReceiver = new ConnectivityReceiver(activity);
        videoLayout = (FullscreenVideoLayout) findViewById(R.id.myVideoView);
        videoLayout.setActivity(this);
        // Each touch down toggles the player controls and the comment overlay together. Returning
        // false lets the video layout still receive the event.
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // With no controls layout nothing toggles; the else binds to the inner if, so
                    // it runs only when controls exist but are hidden.
                    if (videoLayout.controlsLayout != null)
                        if (videoLayout.controlsLayout.getVisibility() == View.VISIBLE) {
                            videoLayout.hideControls();
                            commentsLayout.setVisibility(View.INVISIBLE);
                        } else {
                            videoLayout.showControls();
                            commentsLayout.setVisibility(View.VISIBLE);
                        }
                }
                return false;
            }
        });
        reloadImage = (ImageView) findViewById(R.id.reloadIV);


        // Final because the send button's listener reads it.
        final EditText commentField = (EditText) findViewById(R.id.commentET);
        // Visible by default; the "screen" branch below may hide it again for non-live videos.
        videoLayout.liveText.setVisibility(View.VISIBLE);
        adLayout = (RelativeLayout) findViewById(R.id.adrelativeLayout);
        commentsLayout = (RelativeLayout) findViewById(R.id.commentsRL);
        commentEditLayout = (RelativeLayout) findViewById(R.id.commentEditRL);
        videoContainer = (RelativeLayout) findViewById(R.id.videoRL);
        commentsList = (RecyclerView) findViewById(R.id.commentsRV);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        commentsList.setHasFixedSize(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input field.
        linearLayoutManager.setStackFromEnd(true);
        commentsList.setLayoutManager(linearLayoutManager);
        commentsList.setItemAnimator(new DefaultItemAnimator()); // default animations to add and remove items
        commentsAdapter = new CommentsAdapter(comments);
        commentsList.setAdapter(commentsAdapter);

        findViewById(R.id.sendCommentTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentField.getText().toString();
                if (Helper.isValidText(comment)) {
                    commentsAdapter.addComment(comment);
                    commentsList.smoothScrollToPosition(commentsAdapter.getItemCount());
                    // The field is cleared only after an accepted comment, so rejected text stays
                    // for editing.
                    commentField.setText("");
                } else {
                    Snackbar.make(findViewById(android.R.id.content) , "Comment field can't be blank", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        int color = getResources().getColor(R.color.media_color);//change color
        pauseIcon = getResources().getDrawable(R.drawable.pause);
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same pause resource.
        pauseIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        IconDrawable reloadIcon = new IconDrawable(this,
                FontAwesomeIcons.fa_refresh).color(ContextCompat.getColor(activity, R.color.white)).actionBarSize();
        reloadImage.setImageDrawable(reloadIcon);

        // Source order is the intent extra, then the live TV settings; a null or empty result from
        // both closes the activity.
        videoUrl = getIntent().getStringExtra("video_url");
        if (videoUrl == null || TextUtils.isEmpty(videoUrl))
            videoUrl = AppConfig.getInstance(this).getLiveTvSettings().videoUrl;

        // finish does not return from this method, so the rest of initViews still runs with the
        // empty URL.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl))
            finish();

        extras = getIntent().getExtras();
        Helper.processIntentExtras(activity, extras);
        String type = null;
        if (extras != null)
            type = extras.getString("videoType");
        if (extras != null) {
            if (extras.containsKey("screen")) {
                // The comparison ignores case, so "Live" or "LIVE" also hides the seek bar and
                // time labels. Any other or missing type shows them.
                if (type != null && type.equalsIgnoreCase("live")) {
                    videoLayout.seekBar.setVisibility(View.GONE);
                    videoLayout.currentTimeText.setVisibility(View.GONE);
                    videoLayout.totalTimeText.setVisibility(View.GONE);
                    videoLayout.liveText.setVisibility(View.VISIBLE);
                } else {
                    videoLayout.seekBar.setVisibility(View.VISIBLE);
                    videoLayout.liveText.setVisibility(View.GONE);
                    videoLayout.currentTimeText.setVisibility(View.VISIBLE);
                    videoLayout.totalTimeText.setVisibility(View.VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        adContainer = (ViewGroup) findViewById(R.id.videoPlayerWithAdPlayback);
        sdkFactory = ImaSdkFactory.getInstance();
        adsLoader = sdkFactory.createAdsLoader(activity);
        // Add listeners for when ads are loaded and for errors.
        adsLoader.addAdErrorListener(this);
        // The manager arrives asynchronously; this activity is attached for its errors and events
        // before init. The LOADED event that follows starts playback in onAdEvent.
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
                // events for ad playback and errors.
                adsManager = adsManagerLoadedEvent.getAdsManager();

                // Attach event and error event listeners.
                adsManager.addAdErrorListener(activity);
                adsManager.addAdEventListener(activity);
                adsManager.init();
            }
        });
        // Applies the portrait layout and orientation at startup, the same state onBackPressed and
        // the fullscreen button return to.
        restoreLayout();
        View hideView = findViewById(R.id.liveBT);
        List<String> gradient = new ArrayList<>();
        gradient.add("#3E0230");
        gradient.add("#8A1D00");
        // Gives the "live" badge a dark horizontal gradient between the two fixed colors.
        setGradientBackground(gradient, hideView);
    }

    private void loadVideo() {
        final Uri video = Uri.parse(videoUrl);
        try {
            // Failures from setVideoURI are only logged, so a bad URL leaves the player empty
            // without closing the screen.
            videoLayout.setVideoURI(video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first onPrepared, because there is no player to pause yet.
     */
    private void pauseVideo() {
        try {
            if (mediaPlayer != null)
                mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every onResume: it resets the player, reloads the URL and rewires the prepared and
     * fullscreen listeners.
     */
    private void playVideo() {
        videoLayout.resetPlayer();
        loadVideo();
        videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared player so connectivity, ad and lifecycle callbacks can
                // control it.
                mediaPlayer = mp;
                mediaPlayer.start();
                // With the "screen" extra, playback enters fullscreen immediately and refreshes
                // the controls.
                if(extras!=null && extras.containsKey("screen")) {
                    videoLayout.enterFullscreen();
                    videoLayout.updateControls();
                }
                videoLayout.playPauseButton.setBackground(pauseIcon);
            }
        });
        videoLayout.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided from the current display shape, not the last configuration. For a 1080
                // by 1920 screen this is portrait, so the landscape layout is applied; otherwise
                // restoreLayout returns to portrait.
                int orientation = getDisplayOrientation();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    FrameLayout.LayoutParams videoParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    videoContainer.setLayoutParams(videoParam);
                    FrameLayout.LayoutParams commentsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.live_tv_comment_parent_height));
                    commentsParams.gravity = Gravity.BOTTOM;
                    // In landscape the comment overlay gets the left margin; restoreLayout moves
                    // that margin onto the comment input instead.
                    commentsParams.setMargins((int) getResources().getDimension(R.dimen.live_tv_comment_left_margin), 0, 0, (int) getResources().getDimension(R.dimen.live_tv_comment_bottom_margin));
                    commentsLayout.setLayoutParams(commentsParams);
                    RelativeLayout.LayoutParams commentEditParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commentEditParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    commentEditLayout.setLayoutParams(commentEditParams);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    restoreLayout();
                }
            }
        });
    }

    /**
     * Puts the layout back to the portrait arrangement and requests portrait orientation. It is
     * the counterpart of the landscape branch in the fullscreen click handler.
     */
    private void restoreLayout() {
        FrameLayout.LayoutParams videoParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoParam.gravity = Gravity.CENTER;
        videoContainer.setLayoutParams(videoParam);
        FrameLayout.LayoutParams commentsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.live_tv_comment_parent_height));
        commentsParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.live_tv_comment_bottom_margin));
        commentsParams.gravity = Gravity.BOTTOM;
        commentsLayout.setLayoutParams(commentsParams);
        RelativeLayout.LayoutParams commentEditParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentEditParams.setMargins((int) getResources().getDimension(R.dimen.live_tv_comment_left_margin), 0, 0, 0);
        commentEditParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        commentEditLayout.setLayoutParams(commentEditParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConnectionRestored() {
        try {
            // Resumes only a player that has been prepared at least once, and switches the button
            // to the pause icon to match.
            if (mediaPlayer != null) {
                mediaPlayer.start();
                videoLayout.playPauseButton.setBackground(pauseIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionLost() {
        // Pauses, tells the user and shows a tinted play icon. If any of that throws, a Toast
        // carries the same message.
        try {
            pauseVideo();
            int color = getResources().getColor(R.color.media_color);//change color
            Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG).show();
            Drawable playIcon = getResources().getDrawable(R.drawable.play);
            playIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            videoLayout.playPauseButton.setBackground(playIcon);
        } catch (Exception e) {
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Compares the default display's width and height: equal gives square, narrower than tall
     * gives portrait, else landscape. For example, 1920 by 1080 gives landscape. The result is
     * also stored in the orientation field.
     */
    public int getDisplayOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        orientation = Configuration.ORIENTATION_UNDEFINED;
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void finish() {
        // After the activity leaves picture-in-picture, closing rebuilds the main screen's task.
        // finishAndRemoveTask exists only from API 21, so on older versions this branch just
        // starts the main screen.
        if (returnToMainOnFinish) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                finishAndRemoveTask();
            // makeRestartActivityTask builds an intent that clears the existing task and makes
            // MainActivityNewDesign its root.
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, MainActivityNewDesign.class));
            startActivity(intent);
        } else {
            super.finish();
        }
    }

    /**
     * Paints a vertical fade on the view: black at the top fading to transparent by half its
     * height. For a 400 px view the fade ends at y = 200 and the lower half is transparent.
     */
    @SuppressLint("NewApi")
    public void getGradientView(final View hideView) {
        final int startColor = Color.parseColor("#000000");
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                int height1 = hideView.getHeight();
                return new LinearGradient(0, 0, 0, height1, new int[]{
                        startColor, Color.TRANSPARENT}, new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        hideView.setBackground(p);
    }

    /**
     * Any ad error goes straight back to the content video, which onResume has loaded, so playback
     * continues without ads from where it stands.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.d("adErrorEvent", adErrorEvent.getError().getMessage()+">>");
        Log.d("adErrorEvent", adErrorEvent.getError().getErrorCode()+">>");
        Log.d("adErrorEvent", adErrorEvent.getError().getErrorCodeNumber()+">>");
        Log.d("adErrorEvent", adErrorEvent.getError().getErrorType()+">>");
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // Only four event types are handled; the rest are ignored.
        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback.
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED will be fired when the SDK wants your
                // code to pause the content.
                pauseVideo();
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED will be fired when the SDK wants your
                // code to resume the content, where it was paused.
                if (mediaPlayer != null)
                    mediaPlayer.start();
                break;
            case ALL_ADS_COMPLETED:
                // After the last ad the manager is released and nulled, and the content URL is
                // loaded again into the player.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }
                loadVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to the portrait layout instead of leaving; portrait or square
        // leaves normally.
        int orientation = getDisplayOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            restoreLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            orientation = newConfig.orientation;
            // The ad area is hidden in landscape and shown in portrait; square or undefined
            // configurations leave it unchanged.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adLayout.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                adLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_play);
        activity = this;
        // finish does not stop onCreate, so views, ads and analytics are still set up when there
        // is no network.
        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT).show();
            finish();
        }
        initViews();
        try {
            // A missing or unreadable config leaves adConfig null, so no ad is requested.
            adConfig = AppConfig.getInstance().adSettings.getVideoAdConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adConfig != null && adConfig.isEnabled()) {
            loadAds(adConfig.getAdTagUrl());
        }
        videoLayout.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int i, int i1) {
                pauseVideo();
                return true;
            }
        });
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the same URL again without resetting the player first.
                loadVideo();
            }
        });

        try {
            AnalyticsTracker.getInstance(activity).trackScreen("Live Tv");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String pageName= activity.getLocalClassName();
            AnalyticsTracker.getInstance(activity).trackEvent("Live TV", "showing",pageName,0L);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In picture-in-picture (API 26+) playback continues while paused; otherwise the video is
        // paused.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
            if (mediaPlayer != null)
                mediaPlayer.start();
        }
        else {
            pauseVideo();
        }
        // Pairs with the registration in onResume, so each pause and resume cycle registers the
        // receiver exactly once.
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Only leaving picture-in-picture sets the flag; nothing here clears it again.
        if(!isInPictureInPictureMode)
            returnToMainOnFinish = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts through playVideo on every resume, including the first after onCreate.
        playVideo();
        LinearLayout adminAdLayoutBottom = (LinearLayout) findViewById(R.id.linearLayout);
        loadBanner(adminAdLayoutBottom, "Banner - bottom");
        activity.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Only a playing player is stopped and released; a paused one is left as it is. A null
            // player throws here and the catch logs it.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving by the home button or a similar action moves into picture-in-picture on API 26
        // and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            enterPictureInPictureMode();
    }
}
