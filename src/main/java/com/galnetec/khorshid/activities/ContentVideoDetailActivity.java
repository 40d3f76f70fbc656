/*
 * Shows one content item with its title, HTML body, poster and an embedded VideoView, and lets the
 * user play, pause, seek, share or hand the video to a full-screen player. onCreate binds views
 * and listeners, then getContentResult fills them from the "item" extra and stores the first
 * video's URL. Taps on the play button go through videoHandler, which uses the shared
 * videoPlayStatus string ("stop", "play", "pause", "crash") to choose between loading the stream,
 * pausing and resuming. Once the video is prepared, a handler loop keeps the seek bar in step with
 * the playback position. The handler is cancelled in onDestroy.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.wang.avi.AVLoadingIndicatorView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ContentVideoDetailActivity extends AppCompatActivity {

    ImageView poster;
    TextView title;
    TextView contentTitle;

    RelativeLayout videoLayout;
    VideoView videoView;
    ImageButton share,play,fullScreen;

    HtmlTextView contentBody;

    DiscreteSeekBar seekBar;
    Handler seekBarHandler;

    AVLoadingIndicatorView avLoadingIndicatorView;

    Typeface iranSansBold;
    Typeface iranSans;

    /**
     * Platform line separator, appended to the share subject.
     */
    String EOL = System.getProperty("line.separator");

    String videoUrl;
    /**
     * Starts as "stop" so the first play tap loads the URI. onPrepared sets "play", pauses set
     * "pause", and error listeners set "crash", which makes the next tap reload.
     */
    String videoPlayStatus = "stop";

    /**
     * Total length in milliseconds, set in onPrepared and read by the seek-bar loop and listener
     * to scale seconds.
     */
    int videoDuration;
    String shareString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before the layout is set, so the ad counter advances on every creation of this
        // activity, including recreation after a configuration change.
        checkMagnetNum();

        setContentView(R.layout.content_video_activity);

        iranSansBold = Typeface.createFromAsset(getAssets(),"iransans_bold.ttf");
        iranSans = Typeface.createFromAsset(getAssets(),"iransans.ttf");
        // Status bar colouring needs Lollipop or later; older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        title  = (TextView) findViewById(R.id.title);
        title.setTypeface(iranSans);

        toolbar.setTitle("");

        ImageView back = (ImageView) findViewById(R.id.back_icon);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loadingAnimator);
        
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        poster = (ImageView) findViewById(R.id.video_poster);

        videoView = findViewById(R.id.video_view);
        play = findViewById(R.id.play);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videoHandler();

            }
        });



        share = findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("text/plain");

                // The subject joins fixed text with the app name and ends in EOL; the shared body
                // is shareString.
                String sharMessage  = "در اپلیکیشن " + getResources().getString(R.string.app_name) + "بخوانید" + EOL;


                share.putExtra(Intent.EXTRA_SUBJECT, sharMessage);
                share.putExtra(Intent.EXTRA_TEXT, shareString);

                startActivity(Intent.createChooser(share, "اشتراک گذاری با"));

            }
        });


        seekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);


        contentTitle = (TextView) findViewById(R.id.content_title);
        contentTitle.setTypeface(iranSansBold);

        contentBody = (HtmlTextView) findViewById(R.id.content_body);
        contentBody.setTypeface(iranSans);


        fullScreen = findViewById(R.id.full_screen);
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Pauses unconditionally but only rewrites the status when it was "play", so
                // "stop" and "crash" survive and the next play tap still reloads.
                videoView.pause();
                if (videoPlayStatus.equals("play")) {
                    videoPlayStatus = "pause";
                    play.setVisibility(View.VISIBLE);
                }

                Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);

                intent.putExtra("video_url", videoUrl);
                // Position in milliseconds; the result handler uses it to resume at the same spot.
                intent.putExtra("last_second",videoView.getCurrentPosition());

                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(intent,1);

            }
        });


        // Must run after contentTitle, contentBody and poster are bound, since it writes into
        // them.
        getContentResult();

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.video_frame);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the frame only pauses; resuming is left to the play button, whose else
                // branch restarts from "pause".
                if (videoView.isPlaying() && videoPlayStatus.equals("play")) {
                    Log.d("CLICK","YES");
                    videoView.pause();
                    play.setVisibility(View.VISIBLE);
                    videoPlayStatus = "pause";
                }

            }
        });


    }


    private void getContentResult() {
       // The extra must be a ContentInfoRes with at least one video; otherwise the following lines
       // throw.
       ContentInfoRes content = (ContentInfoRes) getIntent().getSerializableExtra("item");


        contentTitle.setText(content.getTitle());

        contentBody.setHtml(content.getText());

        // Only the first video is used; its poster stays visible until the stream is loaded.
        Picasso.get().load(content.getVideos().get(0).getPoster()).into(poster);

        videoUrl = content.getVideos().get(0).getVideoUrl();

    }


    /**
     * Handles each play-button tap. A tap pauses when the view is playing, loads and prepares the
     * stream when the status is "stop" or "crash", and otherwise resumes.
     */
    public void videoHandler(){



        new CustomAlertDialog(ContentVideoDetailActivity.this);

        Log.d("VIDEURL",videoUrl);


        // On completion it rewinds to 1 ms and pauses, but leaves the status as "play". The next
        // tap therefore falls to the else branch and starts again from the beginning.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                videoView.seekTo(1);
                videoView.pause();
                play.setVisibility(View.VISIBLE);

            }
        });
        // Covers errors before preparation: it hides the spinner and marks "crash" so a retry
        // reloads. Returning false leaves VideoView's default error handling in place.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoPlayStatus = "crash";
                avLoadingIndicatorView.setVisibility(View.GONE);

                play.setVisibility(View.VISIBLE);

                return false;
            }
        });

        if(videoView.isPlaying() && !videoPlayStatus.equals("crash")){

            videoView.pause();
            play.setVisibility(View.VISIBLE);
            videoPlayStatus = "pause";
        }else if(videoPlayStatus.equals("stop") || videoPlayStatus.equals("crash")){

            avLoadingIndicatorView.setVisibility(View.VISIBLE);


            Log.d("VIDEURL",videoUrl);

            // Setting the URI starts asynchronous preparation; the spinner stays visible until
            // onPrepared hides it.
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.setVisibility(View.VISIBLE);
            poster.setVisibility(View.GONE);




            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {


                    play.setVisibility(View.INVISIBLE);
                    videoView.start();

                    // Duration in ms from the prepared player, for example 100000 for a 100 s
                    // clip.
                    videoDuration = mp.getDuration();

                    avLoadingIndicatorView.setVisibility(View.GONE);

                    videoPlayStatus = "play";
                    // The bar counts seconds plus a 2% lead. For 100000 ms this is 100 + (int)(100
                    // * 0.02) = 102.
                    seekBar.setMax( videoDuration / 1000 + (int) ((videoDuration / 1000) * 0.02f));
                    // Clears any loop left from an earlier preparation so only one update chain
                    // runs.
                    if (seekBarHandler != null) {
                        seekBarHandler.removeCallbacksAndMessages(null);
                    }
                    seekBarHandler = new Handler();
                    // Updates the seek bar once a second; progress is offset by 2% of the duration
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(videoView!=null){
                                seekBar.setMax( videoDuration / 1000 + (int) ((videoDuration / 1000) * 0.02f));
                                int currentPos = videoView.getCurrentPosition() / 1000;
                                // Shifts by the same 2% lead. At 50 s of a 100 s clip the progress
                                // is 50 + 2 = 52, clamped below to 2 and above to 100.
                                int current_pos = currentPos + (int) ((videoDuration / 1000) * 0.02f);
                                seekBar.setProgress(current_pos);
                                if (seekBar.getProgress() < (int) ((videoDuration / 1000) * 0.02f)) {
                                    seekBar.setProgress((int) ((videoDuration / 1000) * 0.02f));
                                }
                                if (seekBar.getProgress() > (videoDuration / 1000)) {
                                    seekBar.setProgress(videoDuration / 1000);

                                }
                            }
                            // Re-posts itself every second through seekBarHandler, forming the
                            // update loop that onDestroy and the next onPrepared cancel.
                            seekBarHandler.postDelayed(this, 1000);
                        }
                    });
                    // Replaces the earlier listener once prepared. Every error marks "crash";
                    // only extra -1004 (MediaPlayer.MEDIA_ERROR_IO) also stops playback. Returning
                    // true suppresses default handling for every error.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            if (extra == -1004) {
                                videoView.stopPlayback();
                            }
                            videoPlayStatus = "crash";
                            play.setVisibility(View.VISIBLE);

                            return true;
                        }
                    });

                    seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                        @Override
                        public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                            // Clamps any progress into [lead, duration in seconds], and seeks only
                            // for user drags, so the loop's own setProgress calls never seek. With
                            // a 100 s clip, dragging to 52 seeks to (52 - 2) * 1000 = 50000 ms.
                            if (progress < (int) ((videoDuration / 1000) * 0.02f)) {
                                discreteSeekBar.setProgress((int) ((videoDuration / 1000) * 0.02f));
                            } else if (progress > (videoDuration / 1000)) {
                                discreteSeekBar.setProgress(videoDuration / 1000);
                            } else {
                                if (videoView != null) {
                                    if (fromUser) {
                                        videoView.seekTo((progress - (int) ((videoDuration / 1000) * 0.02f)) * 1000);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                        }
                    });



                }
            });

        }else{

            // Reached when the status is "pause", or "play" after completion; playback resumes
            // from the current position.
            videoView.start();
            videoPlayStatus = "play";
            play.setVisibility(View.INVISIBLE);

        }



    }

    @Override
    public void onBackPressed() {
        // Releases the media before the activity finishes so audio does not continue after
        // leaving.
        videoView.stopPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("RESULT","RESULT");
        // Applies the full-screen player's returned position (ms) and leaves the video paused
        // there; the play button stays visible from the pause in the full-screen handler.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK){
                if (data.hasExtra("last_second")) {
                    if (videoView != null) {
                        videoView.seekTo(data.getIntExtra("last_second", 0));
                        videoView.pause();
                    }
                }
                Log.d("RESULT",String.valueOf(data.getIntExtra("last_second",-1)));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Without this the once-a-second runnable would keep posting against a destroyed activity.
        if (seekBarHandler != null) {
            seekBarHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();

    }

    /**
     * Shares one persisted counter with every class using the "magnetNum" preference. It reads the
     * value (default 1), stores it plus one, and shows an ad when the read value is a multiple of
     * 7. The 1st through 6th reads show nothing, and the 7th, 14th and so on show an ad.
     */
    public void checkMagnetNum() {
        int magnetNum = getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }


}
