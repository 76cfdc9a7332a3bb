/*
 * Builds a video player in code: a full-size SurfaceView with a MediaPlayer drawing on it, and a
 * control bar along the bottom. A URL goes through setVideoURI, which replaces the player through
 * resetPlayer and prepares it asynchronously. The prepared callback sets the prepared flag, tells
 * the client listener and starts the one-second control refresh. That flag guards every player
 * query and control action, so calls made before preparation read zero or do nothing. The surface
 * holder is kept across players so each new player can draw on a surface that already exists.
 */
package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvotor.whitelabel.mathrubhumi.R;

import java.io.IOException;

/**
 * The video screen's player: a MediaPlayer drawing on a SurfaceView, with a row of controls at the
 * bottom (play/pause, elapsed time, seek bar, total time, live label, fullscreen button).
 */
public class FullscreenVideoLayout extends RelativeLayout implements SurfaceHolder.Callback {

    View controlsLayout, playPauseButton, fullscreenButton;
    TextView liveText, currentTimeText, totalTimeText;
    SeekBar seekBar;
    private Activity activity;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    /**
     * Each tick calls updateControls, which posts the tick again while playback goes on, forming
     * the one-second refresh loop.
     */
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            try {
                updateControls();
            } catch (IllegalStateException e) {
                // the player was released meanwhile
            }
        }
    };

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        // This layout gets the surface's lifecycle callbacks, so the holder is stored once the
        // surface exists and dropped when it goes.
        surfaceView.getHolder().addCallback(this);
        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(CENTER_IN_PARENT);
        addView(surfaceView, surfaceParams);

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x99000000);
        // 40 dp in pixels for the square play/pause button: at density 3 it is 120 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        playPauseButton = new View(context);
        playPauseButton.setBackgroundResource(R.drawable.play);
        controls.addView(playPauseButton, new LinearLayout.LayoutParams(size, size));
        currentTimeText = addLabel(controls, "00:00");
        seekBar = new SeekBar(context);
        // Zero width with weight 1 lets the seek bar take all the row space the labels leave.
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeText = addLabel(controls, "00:00");
        liveText = addLabel(controls, "LIVE");
        fullscreenButton = addLabel(controls, "[ ]");
        LayoutParams controlsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controls, controlsParams);
        controlsLayout = controls;

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before preparation are ignored, because the player only takes start and
                // pause once prepared.
                if (!prepared) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setBackgroundResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    playPauseButton.setBackgroundResource(R.drawable.pause);
                }
                // Refreshing after start begins the one-second tick again; after pause the tick is
                // not reposted because the player is no longer playing.
                updateControls();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek bar's range is the duration in milliseconds, set in updateControls, so
                // progress is used directly as the seek position. Seeking happens only when the
                // drag ends, not on every change.
                if (prepared) mediaPlayer.seekTo(bar.getProgress());
            }
        });
        // Creates the first idle player, so mediaPlayer is never null once construction ends.
        resetPlayer();
    }

    private TextView addLabel(LinearLayout row, String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(12, 0, 12, 0);
        row.addView(label);
        return label;
    }

    /**
     * Formats milliseconds as minutes:seconds, with minutes not wrapped at an hour: 3,725,000 ms
     * gives 62:05.
     */
    private static String formatTime(int millis) {
        return String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Releases the current player and makes a new idle one, so a URL can be set again. */
    public void resetPlayer() {
        // Cancels the pending tick first so it does not run against the player being released.
        removeCallbacks(updater);
        if (mediaPlayer != null) mediaPlayer.release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        // A surface created earlier is reused; otherwise surfaceCreated attaches one later.
        if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
        // The stored error listener is carried over, because each reset makes a new player that
        // would otherwise have none.
        mediaPlayer.setOnErrorListener(errorListener);
        // The internal listener wraps the client's, so the flag is already set when the client is
        // told, and the client can read the duration at once.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared(mp);
                updateControls();
                showControls();
            }
        });
    }

    /**
     * Loads the video on a fresh player, as a reload does, and prepares it in the background; the prepared listener is
     * told when ready.
     */
    public void setVideoURI(Uri uri) throws IOException {
        // Resetting first lets a URL be set whatever state the old player was in, including while
        // it plays.
        resetPlayer();
        // An IOException from setDataSource passes to the caller and leaves the fresh player idle
        // and unprepared.
        mediaPlayer.setDataSource(getContext(), uri);
        mediaPlayer.prepareAsync();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        // It is also set on the current player, because resetPlayer only copies it to players made
        // later.
        mediaPlayer.setOnErrorListener(listener);
    }

    public int getDuration() {
        // Zero until prepared, so the seek bar and labels show 00:00 before the video is ready.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void hideControls() {
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    public void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    public void enterFullscreen() {
        // setActivity must have been called first. This only adds the window's fullscreen flag and
        // changes no layout.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows the times and seek position, and refreshes them every second while playing. */
    public void updateControls() {
        // Removing any pending tick first keeps a single refresh loop, however often this is
        // called.
        removeCallbacks(updater);
        // setMax comes before setProgress so the new position is not clamped to the old maximum.
        seekBar.setMax(getDuration());
        seekBar.setProgress(getCurrentPosition());
        currentTimeText.setText(formatTime(getCurrentPosition()));
        totalTimeText.setText(formatTime(getDuration()));
        // The tick is posted again only while playing, so the loop ends on pause, at the end of
        // playback, or before preparation.
        if (prepared && mediaPlayer.isPlaying()) postDelayed(updater, 1000);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Attaches the new surface to the current player; players made later get it in
        // resetPlayer.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A resetPlayer after this makes a player with no display until the surface is created
        // again.
        surfaceHolder = null;
    }
}
