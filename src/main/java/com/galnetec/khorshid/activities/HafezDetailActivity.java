/*
 * Shows one poem fetched from the service: its stanzas in a list, its interpretation as text, a
 * share action and playback of the poem's audio with a seek bar. onCreate shows a loading dialog,
 * builds the MediaPlayer with an error listener and calls getData. getData fills the list, the
 * description, shareString and audioUrl, then dismisses the dialog. Each tap on play goes to
 * audioHandler, which keeps playback state in the poemAudioStatus string: "stop", "start" or
 * "pause". A self-reposting runnable on handler moves the seek bar once a second until a pause or
 * onDestroy removes it. checkMagnetNum counts screen openings in shared preferences and shows the
 * global ad on every seventh.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.PoemPartsAdapter;
import com.galnetec.khorshid.models.HafezPoem;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HafezDetailActivity extends AppCompatActivity {
    Typeface iransans;
    ImageView play;
    MediaPlayer mediaPlayer;
    IndicatorSeekBar indicatorSeekBar;
    RecyclerView poemsRecycler;
    TextView description;

    /**
     * Used between the lines of the share text and after the share subject.
     */
    String EOL = System.getProperty("line.separator");
    /**
     * Starts as "stop", so the first tap on play loads and prepares audioUrl; later taps only
     * switch between "start" and "pause".
     */
    String poemAudioStatus = "stop";
    String audioUrl;
    String shareString;
    Handler handler;
    Runnable runnable;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        setContentView(R.layout.activity_hafez_detail);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        poemsRecycler = findViewById(R.id.recycler);

        // The same dialog covers both the poem request and audio preparation; setCancelable(false)
        // keeps it on screen until code dismisses it.
        loadingDialog = new Dialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.loading_dialog, null, false);

        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadingDialog.setContentView(mView);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        mediaPlayer = new MediaPlayer();
        // Errors during asynchronous preparation arrive here rather than in audioHandler's catch.
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDialog.dismiss();
                final CustomAlertDialog myConfirmAlertDialog = new CustomAlertDialog(HafezDetailActivity.this);
                myConfirmAlertDialog.setMessage("پخش فایل با مشکل مواجه شد، لطفا دوباره تلاش کنید.");
                myConfirmAlertDialog.setPositiveButton("باشه", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myConfirmAlertDialog.close();
                    }
                });
                myConfirmAlertDialog.setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                myConfirmAlertDialog.showDialog();
                return true;
            }
        });
        // The views below are assigned after this call, and the callback still finds them set.
        // Retrofit on Android delivers callbacks on the main thread, so the callback cannot run
        // until onCreate has returned.
        getData();



        ImageView share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_SUBJECT, "فال حافظ من در اپلیکیشن " + getResources().getString(R.string.app_name) + ": " + EOL);
                // shareString stays null until a successful response fills it in getData.
                share.putExtra(Intent.EXTRA_TEXT, shareString);
                startActivity(Intent.createChooser(share, "اشتراک گذاری با"));
            }
        });

        play = findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "stop" path prepares audio asynchronously, so only that path needs the
                // dialog. The dialog is dismissed in the prepared runnable or on an error.
                if (poemAudioStatus.equals("stop"))
                    loadingDialog.show();

                audioHandler();
            }
        });
        indicatorSeekBar = findViewById(R.id.seek_bar);
        poemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        description = findViewById(R.id.description);
        description.setTypeface(iransans);

        ImageView back = findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Toggles playback from the state in poemAudioStatus. In "stop" with a URL it loads and
     * prepares the file, in "pause" it resumes, and while playing it pauses. The first call also
     * creates the handler and progress runnable, which the prepare and resume paths post.
     */
    private void audioHandler() {

        Log.d("PLAY", "CLICKED");

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // On completion the player seeks to 1 ms and the state becomes "pause". The next tap then
        // resumes from the start through the pause branch and does not reload the file.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.seekTo(1);
                poemAudioStatus = "pause";
                play.setImageResource(R.drawable.play_icon_light);
            }
        });

        // The URL is null until getData succeeds. A tap in "stop" before then skips this branch
        // and reaches the next one, whose inner check also fails, so nothing plays.
        if (!mediaPlayer.isPlaying() && poemAudioStatus.equals("stop") && audioUrl != null) {
            try {
                // reset returns the player to the idle state, which setDataSource requires.
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.setDataSource(audioUrl);
                // prepareAsync returns at once; preparation errors reach the error listener, and
                // a bad URL in setDataSource lands in the catch below.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        // handler already exists here, because onPrepared runs after the first
                        // audioHandler call has returned and created it below. Start is delayed
                        // 1000 ms, and the state and icon change only when playback actually
                        // begins.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                play.setImageResource(R.drawable.pause_icon_light);
                                mediaPlayer.start();
                                poemAudioStatus = "start";
                                loadingDialog.dismiss();
                            }
                        }, 1000);

                        // Starts the once-a-second seek bar refresh at the same moment as
                        // playback.
                        handler.postDelayed(runnable, 1000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                final CustomAlertDialog myConfirmAlertDialog = new CustomAlertDialog(HafezDetailActivity.this);
                myConfirmAlertDialog.setMessage("پخش فایل با مشکل مواجه شد، لطفا دوباره تلاش کنید.");
                myConfirmAlertDialog.setPositiveButton("باشه", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myConfirmAlertDialog.close();
                    }
                });
                myConfirmAlertDialog.setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                myConfirmAlertDialog.showDialog();

            }
        } else if (!mediaPlayer.isPlaying() && !poemAudioStatus.equals("start")) {
            // Resumes from the paused position. Unlike the first start, no loading dialog is
            // involved.
            if (poemAudioStatus.equals("pause")) {
                mediaPlayer.start();
                play.setImageResource(R.drawable.pause_icon_light);
                poemAudioStatus = "start";

                // Restarts the progress loop that the pause branch removed.
                handler.postDelayed(runnable, 500);

            }
        } else {

            // Reached while the player is playing or the state is "start". The runnable is removed
            // so the seek bar stops moving while paused.
            poemAudioStatus = "pause";
            mediaPlayer.pause();

            play.setImageResource(R.drawable.play_icon_light);

            try {
                // The try absorbs the case where handler is still null, because it is only created
                // further down on the first call.
                handler.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The seek bar works in whole seconds. For example, a duration of 185400 ms gives a max of
        // 185.
        indicatorSeekBar.setMax(mediaPlayer.getDuration() / 1000);
        if (handler == null)
            handler = new Handler();
        if (runnable == null) runnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // Max is refreshed on every tick, since the duration read before preparation
                    // has finished is not the file's length.
                    indicatorSeekBar.setMax(mediaPlayer.getDuration() / 1000);
                    // Integer division truncates: 65900 ms shows as 65.
                    int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000; // In seconds
                    indicatorSeekBar.setProgress(mCurrentPosition);
                }
                // Reposts itself every second until removeCallbacks or onDestroy clears the
                // handler.
                handler.postDelayed(this, 1000);
            }
        };

        indicatorSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Only user drags seek. Without the fromUserTouch check, the runnable's own
                // setProgress calls would seek the player back to each whole second.
                if (mediaPlayer != null && fromUserTouch) {
                    // Converts seconds back to milliseconds, so 65 seeks to 65000 ms.
                    mediaPlayer.seekTo(progress * 1000);
                }

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

    }


    private void getData() {
        KhorshidApiUtils.getKhorshidService().getPoem().enqueue(new Callback<HafezPoem>() {
            @Override
            public void onResponse(Call<HafezPoem> call, Response<HafezPoem> response) {
                Log.e("RES", String.valueOf(response));

                if (response.isSuccessful()) {
                    // Stanzas are separated by blank lines. For example, "a\nb\n\nc" becomes the
                    // parts "a\nb" and "c". The copy into ArrayList gives the adapter a resizable
                    // list instead of the fixed-size one from Arrays.asList.
                    ArrayList<String> parts = new ArrayList<>(Arrays.asList(response.body().getText().split("\n\n")));
                    PoemPartsAdapter adapter = new PoemPartsAdapter(parts, HafezDetailActivity.this);
                    poemsRecycler.setAdapter(adapter);

                    // The shared text is the title, the full poem, a heading line and the
                    // interpretation, each followed by EOL except the last.
                    shareString = response.body().getTitle() + EOL;
                    shareString += response.body().getText() + EOL;
                    shareString += "تعبییر غزل: " + EOL;
                    shareString += response.body().getInterpretation();

                    description.setText(response.body().getInterpretation());

                    // This is the only place audioUrl is set, so playback depends on this success
                    // path.
                    audioUrl = response.body().getLink();
                } else {
                    final CustomAlertDialog myConfirmAlertDialog = new CustomAlertDialog(HafezDetailActivity.this);
                    myConfirmAlertDialog.setMessage(getString(R.string.network_error_messege));
                    myConfirmAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myConfirmAlertDialog.close();
                            // The dialog is shown again because the request below dismisses it in
                            // either outcome.
                            loadingDialog.show();
                            getData();
                        }
                    });
                    myConfirmAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myConfirmAlertDialog.close();
                            onBackPressed();
                        }
                    });

                    myConfirmAlertDialog.showDialog();

                }
                // Runs for both successful and unsuccessful responses, after any retry dialog is
                // shown.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<HafezPoem> call, Throwable t) {
                Log.e("RES", String.valueOf(t));
                loadingDialog.dismiss();

                final CustomAlertDialog myConfirmAlertDialog = new CustomAlertDialog(HafezDetailActivity.this);
                myConfirmAlertDialog.setMessage(getString(R.string.network_error_messege));
                myConfirmAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myConfirmAlertDialog.close();
                        getData();
                        loadingDialog.show();
                    }
                });
                myConfirmAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myConfirmAlertDialog.close();
                        onBackPressed();
                    }
                });

                myConfirmAlertDialog.showDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Stops audio before leaving. The try absorbs exceptions that isPlaying or stop can
            // throw in some player states.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the progress runnable and any pending delayed start, so nothing touches the
            // player after release. handler is null if play was never tapped, and the catch
            // absorbs that.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        super.onDestroy();
    }

    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    public void checkMagnetNum() {

        // The counter starts at 1 and is stored incremented on every opening. Reads of 7, 14, 21
        // and so on show the ad, so the seventh opening triggers it. The other activities shown
        // here share the same "magnetNum" preference, so the count runs across all of them.
        int magnetNum = getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
