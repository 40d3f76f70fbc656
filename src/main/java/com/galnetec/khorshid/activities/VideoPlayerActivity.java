/*
 * Plays one video from a local file or a URL passed in the launching intent, with its own
 * play/pause, seek bar, five-second skip buttons and a control overlay that hides itself. Playback
 * state lives in videoStatus, which the click listeners, the completion handler and onBackPressed
 * all read and set. A one-second repeating task posted in onCreate refreshes the seek bar and time
 * labels until onBackPressed or onDestroy removes it. Back is two-step: while playing it only
 * pauses, and once stopped it returns the current position in milliseconds as the "last_second"
 * result and closes. Opening the screen also advances a shared open counter that can trigger an
 * ad.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.utils.Utilities;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Starts as STOP and only becomes PLAY in onPrepared or on a play click, so back presses
     * before preparation close the screen at once.
     */
    public Status videoStatus = Status.STOP;
    VideoView videoView;
    ImageButton playPause;
    Handler handler;
    Runnable videoControllerRunnable;
    DiscreteSeekBar progressBar;
    /**
     * Position in milliseconds captured on a pause click and sought back to on the next play
     * click.
     */
    int videoCurrentTime = 0;
    TextView videoTimeDetails;
    TextView videoDurationDetails;
    Handler handlerVideo;
    Runnable runnableVideo;
    Handler handlerCompletion;
    Runnable runnableCompletion;
    RelativeLayout controlLayout;
    /**
     * Position in whole seconds set by Pause and read by Resume, so resuming drops the sub-second
     * part, e.g. 12 750 ms resumes at 12 000 ms.
     */
    private int movie_last_position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so an ad can be triggered even before the player appears.
        checkMagnetNum();
        setContentView(R.layout.acitivty_video_player);
        // On API 19 and later the window may draw beyond the screen bounds, letting the video fill
        // the area under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Logs only the simple class name, e.g. "activities.VideoPlayerActivity" becomes
        // "VideoPlayerActivity" after the last dot.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));
        videoView = (VideoView) findViewById(R.id.video_player);
        playPause = (ImageButton) findViewById(R.id.play_pause_button);
        progressBar = (DiscreteSeekBar) findViewById(R.id.video_progress_bar);
        videoTimeDetails = (TextView) findViewById(R.id.video_time_detail);
        videoDurationDetails = (TextView) findViewById(R.id.video_duration_detail);
        controlLayout = (RelativeLayout) findViewById(R.id.control_layout);
        // A local file path takes precedence over a URL; with neither extra no source is set and
        // the loading animator stays visible.
        if (getIntent().hasExtra("video_path")) {
            String videoPath = getIntent().getStringExtra("video_path");
            Uri uri = Uri.fromFile(new File(videoPath));
            videoView.setVideoURI(uri);
        } else if (getIntent().hasExtra("video_url")) {
            Uri uri = Uri.parse(getIntent().getStringExtra("video_url"));
            videoView.setVideoURI(uri);
        }
        handlerVideo = new Handler();
        // Ticks once a second and always reschedules itself. It is stopped in the closing
        // branch of onBackPressed and in onDestroy.
        runnableVideo = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    Log.e("ERRR","PROG");
                    Log.e("ERRR",String.valueOf(videoView.getCurrentPosition() / 1000));

                    try {
                        // The bar's range is in whole seconds, matching the progress set below and
                        // the value*1000 seek in the change listener.
                        progressBar.setMax(videoView.getDuration() / 1000);
                        progressBar.setMin(0);
                    } catch (OutOfMemoryError er){
                        er.printStackTrace();
                    }
                    int current = (videoView.getCurrentPosition()) / 1000;
                    int duration = (videoView.getDuration()) / 1000;
                    videoDurationDetails.setText(Utilities.toPersianNumber(secondToMinutes(duration)));
                    videoTimeDetails.setText(Utilities.toPersianNumber(secondToMinutes(current)));
                    progressBar.setProgress(current);
                    // Clamps the thumb to the duration in case the position in seconds reads past
                    // it.
                    if (progressBar.getProgress() > duration) {
                        progressBar.setProgress(duration);
                    }
                }
                handlerVideo.postDelayed(this, 1000);
            }
        };
        handlerVideo.postDelayed(runnableVideo, 1000);
        progressBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean byUser) {
                // The byUser check keeps the timer's own setProgress calls from seeking the video
                // every second.
                if (videoView != null&&byUser) {
                    videoView.seekTo(value * 1000);
                    Log.e("ERRR","USER");
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Hides the loading animator and starts playback as soon as the source is ready.
                findViewById(R.id.loadingAnimator).setVisibility(View.GONE);
                videoView.start();
                videoStatus = Status.PLAY;
                // The extra is passed straight to seekTo, so it is in milliseconds, the same unit
                // onBackPressed stores in the result.
                if (getIntent().hasExtra("last_second")){
                    videoView.seekTo(getIntent().getIntExtra("last_second",0));
                }
            }
        });

        videoView.setOnCompletionListener(getMediaplayerOnCompleteListener());

        findViewById(R.id.videoView_Container).setOnClickListener(new VideoScreenClickListener());
        playPause.setOnClickListener(new PlayPauseClickListener());

        ((ImageView) findViewById(R.id.perv_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Skips back five whole seconds, e.g. from 12 400 ms to 7 000 ms; the next
                    // button does the same forward.
                    int seconds = videoView.getCurrentPosition() / 1000 - 5;
                    videoView.seekTo(seconds * 1000);
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });
        ((ImageView) findViewById(R.id.next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int seconds = videoView.getCurrentPosition() / 1000 + 5;
                    videoView.seekTo(seconds * 1000);
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });
        ((ImageView) findViewById(R.id.stop_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first sets the status to STOP, so onBackPressed takes its closing branch
                // and the screen closes in one tap.
                Pause(videoView);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating progress task so it no longer runs against this screen after it is
        // destroyed.
        handlerVideo.removeCallbacks(runnableVideo);
        super.onDestroy();
    }

    @NonNull
    private MediaPlayer.OnCompletionListener getMediaplayerOnCompleteListener() {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("VideoView", "Video completed.\nReturning to start of video");
                // The reset to the start is posted 300 ms later, while finish() below is called at
                // once, so the screen closes right after the video ends.
                handlerCompletion = new Handler();
                runnableCompletion = new Runnable() {
                    @Override
                    public void run() {
                        videoView.seekTo(1);
                        videoView.pause();
                        videoStatus = Status.STOP;
                        playPause.setImageResource(R.mipmap.ic_play_for_video);
                    }
                };
                handlerCompletion.postDelayed(runnableCompletion, 300);
                finish();
            }
        };
    }

    /**
     * Formats seconds as [h:]mm:ss, e.g. 3725 gives 1, 125 left, 2 minutes and 5 seconds, so
     * "1:02:05"; 65 gives "01:05" with no hour part.
     */
    private String secondToMinutes(int l) {
        int hours = l / 3600;
        int secs = l - hours * 3600;
        int minutes = secs / 60;
        secs = secs - minutes * 60;
        String dur = "" + ((hours != 0) ? String.valueOf(hours) + ":" : "") + String.format("%02d", minutes) + ":";
        dur += String.format("%02d", secs);
        return dur;
    }

    class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Saves the position in milliseconds before pausing so the play branch can seek back
            // to exactly that point.
            if (videoStatus == Status.PLAY) {
                videoCurrentTime = videoView.getCurrentPosition();
                videoView.pause();
                videoStatus = Status.STOP;
                playPause.setImageResource(R.mipmap.ic_play_for_video);
            } else if (videoStatus == Status.STOP) {
                videoView.seekTo(videoCurrentTime);
                videoView.start();
                videoStatus = Status.PLAY;
                playPause.setImageResource(R.mipmap.ic_pause_for_video);
            }
        }
    }

    class VideoScreenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Removes the previous hide timer first, so a pending hide from an earlier tap cannot
            // close freshly shown controls early.
            if (handler != null)
                handler.removeCallbacks(videoControllerRunnable);
            handler = new Handler();
            videoControllerRunnable = new Runnable() {
                @Override
                public void run() {
                    playPause.setVisibility(View.GONE);
                    Log.d("CustomMediaController", "Hiding controller");
                    controlLayout.setVisibility(View.GONE);
                }
            };
            AVLoadingIndicatorView loadingIndicator = ((AVLoadingIndicatorView) findViewById(R.id.loadingAnimator));
            // The play/pause button's visibility decides the toggle: hidden shows the controls for
            // three seconds, visible hides them at once.
            if (playPause.getVisibility() == View.GONE) {
                playPause.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(videoControllerRunnable, 3000);
            } else if (playPause.getVisibility() == View.VISIBLE) {
                playPause.setVisibility(View.GONE);
                // When the controls are hidden while not playing, the loading animator is shown in
                // their place.
                if (videoStatus != Status.PLAY)
                    loadingIndicator.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.GONE);
                handler.removeMessages(0);
            }
        }
    }

    public void Pause(VideoView videoView) {
        playPause.setImageResource(R.mipmap.ic_play_for_video);
        // Stores whole seconds for Resume and sets STOP before pausing, so the next back press
        // closes the screen.
        movie_last_position = videoView.getCurrentPosition() / 1000;
        videoStatus = Status.STOP;
        videoView.pause();
    }

    public void Resume() {
        playPause.setImageResource(R.mipmap.ic_pause_for_video);
        videoView.seekTo(1000 * movie_last_position);
        videoView.start();
        videoStatus = Status.PLAY;
    }

    @Override
    public void onBackPressed() {
        // First back press while playing only pauses; the screen closes on a back press while
        // stopped.
        if (videoStatus == Status.PLAY) {

            Pause(videoView);
        } else {
            try {
                if (handler != null)
                    handler.removeCallbacks(videoControllerRunnable);
                if (handlerCompletion != null)
                    handlerCompletion.removeCallbacks(runnableCompletion);
                // Removes all three pending tasks so none runs after the activity finishes.
                handlerVideo.removeCallbacks(runnableVideo);
            } catch (Exception er) {
                er.printStackTrace();
            }
                try {
                    Intent data = new Intent();
                    // Returns the raw position in milliseconds, which the caller can pass back as
                    // "last_second" for onPrepared to seek to.
                    data.putExtra("last_second", videoView.getCurrentPosition());
                    setResult(RESULT_OK, data);
                }catch (Exception er){
                    er.printStackTrace();
                }

            super.onBackPressed();
        }
    }

    /**
     * Playback state; only STOP and PLAY are assigned in this class.
     */
    public enum Status {
        CRASHED, STOP, PLAY
    }
    public void showAd(){
        App app = (App) getApplicationContext();
        app.showGlobalAd();
    }
    /**
     * Reads the open counter shared by every screen using the "magnetNum" preferences, defaulting
     * to 1, and stores it incremented with a synchronous commit.
     */
    public void checkMagnetNum(){
        SharedPreferences preferences = getSharedPreferences("magnetNum",getApplicationContext().MODE_PRIVATE);
        int num = preferences.getInt("magnetNum",1);
        SharedPreferences preferences2 = getSharedPreferences("magnetNum",getApplicationContext().MODE_PRIVATE);
        preferences2.edit().putInt("magnetNum",num+1).commit();
        // The ad shows when the value read is a multiple of 7, e.g. the seventh open reads 7,
        // stores 8 and calls showAd.
        if (num%7==0)
            showAd();
    }
}
