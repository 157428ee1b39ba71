/*
 * Plays a video whose URI and title come from the launching intent on a SurfaceView, with a
 * play/pause icon that fades in and out and a progress bar. Creating the surface calls playVideo,
 * which builds a MediaPlayer and prepares it asynchronously. onPrepared then sets the ready flag
 * and starts playback, which begins a once-a-second progress loop on the handler. Tapping the
 * surface pauses or resumes playback. The MediaPlayer, the ready flag and the pending progress
 * tick are shared across these callbacks, and doCleanUp and releaseMediaPlayer reset them.
 * Completion returns RESULT_OK, while failures cancel; callers using the attachment request code
 * also get special error and back-key handling.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.DisplayUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

public class MosaicVideoPlayerActivity extends MosaicFragmentActivity implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Animation.AnimationListener {

	public static final int REQUEST_PLAY_VIDEO = 10;
	/**
	 * When the intent carries this code under EXTRA_REQUEST_CODE, errors finish through
	 * setResultAndFinishIfStreamingAttachmentFailed, and the back key returns RESULT_OK.
	 */
	public static final int REQUEST_PLAY_VIDEO_FOR_ATTACHMENT = 11;
    public static final String URI = "uri";
    public static final String VIDEONAME = "videoname";
    public static final String EXTRA_REQUEST_CODE = "request_code";

    /**
     * Set only in onPrepared and cleared by doCleanUp; the tap handler and onVideoSizeChanged act
     * only while it is true.
     */
    boolean _isVideoReadyToBePlayed = false;
    private final Handler _handler = new Handler();
    /**
     * Holds only the most recently posted progress tick, which is the one doCleanUp removes.
     */
    private Runnable _notification = null;
    private SurfaceView _preview = null;
    private SurfaceHolder _holder;
    ImageView _play_pause = null;
    Animation _fadeInAnimation = null;
    private Animation _fadeOutAnimation = null;
    /**
     * Landscape fixes the width at 350dp and portrait fixes the height at 350dp; the other
     * dimension wraps the content.
     */
    private RelativeLayout.LayoutParams _layoutLand = null,_layoutPort = null;
    MediaPlayer _mediaPlayer;
    String _videoName;
    TextView _videoText;
    private String _uri;
    private ProgressBar _progressBar;
    /**
     * Posted two seconds after a tap resumes playback, and removed when a tap pauses it, so the
     * pause icon stays on screen.
     */
    PlayRunnable _playRunnable = new PlayRunnable();

    @Override
    public int getLayout() {
        return R.layout.video_player;
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        _layoutLand = new RelativeLayout.LayoutParams(Math.round(DisplayUtils.dipToPixels(this, 350)), RelativeLayout.LayoutParams.WRAP_CONTENT);
        _layoutPort = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Math.round(DisplayUtils.dipToPixels(this, 350)));
        initControls();
    }

    private void initControls() {
        Configuration newConfig = getResources().getConfiguration();
        _uri = getIntent().getStringExtra(URI);
        Logger.debug("initializing video at " + _uri);

        _videoName = getIntent().getStringExtra(VIDEONAME);

        // The value 1 is RelativeLayout.TRUE, which centres the surface in both orientations.
        _layoutLand.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        _layoutPort.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        _fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        _fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // Both animations report to onAnimationEnd, which tells them apart by identity.
        _fadeInAnimation.setAnimationListener(this);
        _fadeOutAnimation.setAnimationListener(this);

        _play_pause = (ImageView) findViewById(R.id.play_pause);
        _preview = (SurfaceView) findViewById(R.id.surface);
        _holder = _preview.getHolder();
        // Playback starts from surfaceCreated, so the player is built only once a surface exists
        // for setDisplay.
        _holder.addCallback(this);
        // Older Android versions need this surface type to show video; later versions set it
        // automatically.
        _holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Only portrait is applied here; in landscape the surface keeps its layout parameters
        // until onConfigurationChanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            _preview.setLayoutParams(_layoutPort);
        }

        _progressBar = (ProgressBar) findViewById(R.id.video_progress_bar);
        _videoText = (TextView) findViewById(R.id.video_name);
        _videoText.setText(getResources().getString(TCR.getString("buffering", R.string.buffering)));

        _preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The player is prepared and paused, so it resumes: the play icon is shown and
                // faded out two seconds later.
                if (_isVideoReadyToBePlayed && _mediaPlayer != null && !_mediaPlayer.isPlaying()) {
                    _play_pause.setImageResource(R.drawable.play_icon);
                    _play_pause.postDelayed(_playRunnable, 2000);
                    _mediaPlayer.start();
                    startPlayProgressUpdater();
                    _videoText.setText(_videoName);
                } else if (_isVideoReadyToBePlayed && _mediaPlayer != null && _mediaPlayer.isPlaying()) {
                    _play_pause.removeCallbacks(_playRunnable);
                    _play_pause.setImageResource(R.drawable.pause_icon);
                    _play_pause.startAnimation(_fadeInAnimation);
                    _mediaPlayer.pause();
                    _videoText.setText(getString(TCR.getString("playback_ready", R.string.playback_ready)));
                }
            }
        });

    }

    private void playVideo() {

        try {
            // Resets the ready flag and cancels any pending progress tick before a new player is
            // created.
            doCleanUp();

            _mediaPlayer = new MediaPlayer();

            _mediaPlayer.setOnBufferingUpdateListener(this);
            _mediaPlayer.setOnCompletionListener(this);
            _mediaPlayer.setOnPreparedListener(this);
            _mediaPlayer.setOnVideoSizeChangedListener(this);
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _mediaPlayer.setOnErrorListener(new ErrorListener());
            _mediaPlayer.setScreenOnWhilePlaying(true);
            // Any exception from setup, such as an unusable data source, falls to the catch block
            // below.
            _mediaPlayer.setDataSource(this, Uri.parse(_uri));
            _mediaPlayer.setDisplay(_holder);
            // Returns at once; onPrepared or the ErrorListener follows later.
            _mediaPlayer.prepareAsync();

        } catch (Exception e) {

            Logger.warn("error while trying to play video at " + _uri, e);
            // A missing extra reads as 0, which takes the non-attachment branch.
            if (REQUEST_PLAY_VIDEO_FOR_ATTACHMENT != getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0)) {
                Toast.makeText(this, TCR.getString("cannot_play_video", R.string.cannot_play_video), Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // In this branch the helper's own request-code check always matches, so the
                // activity always finishes with RESULT_CANCELED.
                setResultAndFinishIfStreamingAttachmentFailed(getIntent(),RESULT_CANCELED);
            }
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The percent (0–100) goes to the secondary bar; startPlayProgressUpdater scales the
        // primary progress to the same 0–100 range.
        _progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        _videoText.setText(getString(TCR.getString("playback_ready", R.string.playback_ready)));
        // Reaching the end of the video counts as success for the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Size reports before preparation are ignored; afterwards, startVideoPlayback runs again,
        // fading the icon, starting the player and scheduling progress.
        if (_isVideoReadyToBePlayed) {
            startVideoPlayback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps between the two parameter sets built in safeOnCreate, without recreating any
        // views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _preview.setLayoutParams(_layoutLand);
        } else {
            _preview.setLayoutParams(_layoutPort);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.debug("onPrepared() : tyring to start video");
        // The flag is set before starting, so taps and size changes treat the player as ready.
        _isVideoReadyToBePlayed = true;
        startVideoPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Each surface creation builds a fresh player through playVideo.
        playVideo();
    }
    @Override
    public void safeOnDestroy() {
        // Releases the player, cancels the progress tick, then detaches the surface callback so no
        // later surfaceCreated rebuilds a player.
        releaseMediaPlayer();
        doCleanUp();
        _holder.removeCallback(this);
    }
    @Override
    public void safeOnPause() {
        super.safeOnPause();
        // The ready flag stays set, so a tap after returning resumes playback.
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _mediaPlayer.pause();
            _videoText.setText(getString(TCR.getString("playback_ready", R.string.playback_ready)));
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    private void releaseMediaPlayer() {
        if (_mediaPlayer != null) {
            // Listeners are cleared and the field is nulled after release, so later null checks
            // skip the old player.
            _mediaPlayer.stop();
            _mediaPlayer.release();
            _mediaPlayer.setOnErrorListener(null);
            _mediaPlayer.setOnBufferingUpdateListener(null);
            _mediaPlayer.setOnCompletionListener(null);
            _mediaPlayer.setOnPreparedListener(null);
            _mediaPlayer.setOnVideoSizeChangedListener(null);
            _mediaPlayer = null;
        }
    }

    private void doCleanUp() {
        // With the flag cleared, taps and size changes ignore the player until the next
        // onPrepared.
        _isVideoReadyToBePlayed = false;
        if (_notification != null) {
            _handler.removeCallbacks(_notification);
        }
    }

    private void startVideoPlayback() {
        // When the fade-out ends, onAnimationEnd sets the icon to GONE.
        _play_pause.startAnimation(_fadeOutAnimation);
        _mediaPlayer.start();
        _videoText.setText(_videoName);
        startPlayProgressUpdater();

    }

    public void startPlayProgressUpdater() {
        if (_mediaPlayer != null) {
            // Position in seconds is divided by whole seconds of duration (integer division).
            // Example: 30000 ms played of 120500 ms gives 30.0 / 120 = 0.25, so the progress is
            // 25.
            float progress = _mediaPlayer.getCurrentPosition() / 1000.0f / (_mediaPlayer.getDuration() / 1000);
            _progressBar.setProgress((int) (progress * 100));
            // Reschedules itself every 1000 ms only while playing. Each run replaces _notification
            // with a new Runnable, so only the latest one can be removed.
            if (_mediaPlayer.isPlaying()) {
                _notification = new Runnable() {
                    @Override
                    public void run() {
                        startPlayProgressUpdater();
                    }
                };
                _handler.postDelayed(_notification, 1000);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of the fade-in leaves the icon visible; the end of any other animation (the
        // fade-out) removes it from the layout.
        if (animation == _fadeInAnimation) {
            _play_pause.setVisibility(View.VISIBLE);
        } else {
            _play_pause.setVisibility(View.GONE);
        }
    }

    /**
     * The request code is stored both as an extra and as the result code, so the player can read
     * it from its own intent.
     */
    public static void startVideoPlayer(Activity act, String uri, String videoName,int requestCode) {
        Intent intent = new Intent(act, MosaicVideoPlayerActivity.class);
        intent.putExtra(URI, uri);
        intent.putExtra(VIDEONAME, videoName);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        act.startActivityForResult(intent, requestCode);
    }

    class PlayRunnable implements Runnable {
        @Override
        public void run() {
            // Runs two seconds after a tap resumes playback, hiding the play icon.
            _play_pause.startAnimation(_fadeOutAnimation);
        }
    }

    private class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            Toast.makeText(MosaicVideoPlayerActivity.this, TCR.getString("cannot_play_video", R.string.cannot_play_video), Toast.LENGTH_LONG).show();

            // For non-attachment callers, only MEDIA_ERROR_UNKNOWN finishes the activity; other
            // error codes just show the toast.
            if (REQUEST_PLAY_VIDEO_FOR_ATTACHMENT != getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0)) {
                if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    Logger.debug("MediaPlayer: Unknown error. ErrorCode = " + what + " Extra = " + extra);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }else{
                Logger.debug("Streaming attachment failed");
                setResultAndFinishIfStreamingAttachmentFailed(getIntent(),RESULT_CANCELED);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion and report RESULT_OK.
            return true;
        }
    }

    private void setResultAndFinishIfStreamingAttachmentFailed(Intent intent,int resultCode){

        Bundle extras = intent.getExtras();
        // Sets the result and finishes only when the intent carries the attachment request code;
        // other callers see no effect.
        if(extras.getInt(EXTRA_REQUEST_CODE,0)== REQUEST_PLAY_VIDEO_FOR_ATTACHMENT){
            setResult(resultCode);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // For attachment requests, backing out counts as success; otherwise no result is
                // set here, and super handles the back key.
                if(getIntent().getIntExtra(EXTRA_REQUEST_CODE,0)==REQUEST_PLAY_VIDEO_FOR_ATTACHMENT){
                    setResult(RESULT_OK);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
