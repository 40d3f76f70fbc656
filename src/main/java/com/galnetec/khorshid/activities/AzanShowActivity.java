/*
 * Shows a full-screen screen that plays either a reminder sound or a call-to-prayer sound, then
 * closes itself. onCreate counts launches for an ad on every seventh one, hides the system bars,
 * and builds an ExoPlayer with this activity as its listener. It picks the sound from a file in
 * the public Downloads folder if one exists, or else from a URL in preferences, and the "isAlarm"
 * extra chooses between the reminder and azan sounds and backgrounds. onResume starts playback
 * under a partial wake lock. onPause mutes by saving and zeroing the volume, and the next resume
 * restores it unless the user muted. The screen ends on playback end, player error or back, and
 * onDestroy frees the handler callbacks, the player and any held wake lock.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.dateInfo.DateHijri;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

/**
 * Implements the player's event listener so state changes and errors arrive here; only
 * onPlayerStateChanged and onPlayerError act, and the other callbacks are empty.
 */
public class AzanShowActivity extends AppCompatActivity implements com.google.android.exoplayer2.ExoPlayer.EventListener {

    public Utilities utilities;
    public TextView azan_title, azan_location, azan_dateHijri, azan_dateShamsi, alarmBeforeTimeText;
    public com.google.android.exoplayer2.SimpleExoPlayer player;
    public com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource;
    /**
     * Set by the play and pause icons and read by onResume, so a user's mute survives a trip to
     * the background.
     */
    public boolean mute = false;
    /**
     * Set by onPause so that onResume can tell a return from the background apart from the first
     * start.
     */
    public boolean minimized = false;
    /**
     * Last non-zero volume, which unmuteAudio restores; it stays 0.0 until muteAudio first runs.
     */
    public float currentVolume = 0.0f;
    public com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory;
    public com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory;
    public com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter;
    public com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory;
    public com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    public com.google.android.exoplayer2.DefaultLoadControl loadControl;
    public android.os.Handler mainHandler;
    public com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory;
    public android.graphics.Typeface iransans;
    public android.graphics.Typeface iransansBold;
    public android.os.PowerManager pm;
    public android.os.PowerManager.WakeLock wl;
    public android.widget.ImageView play_icon,pause_icon;
    public String azanTitleText,azanSubText,alarmBeforeTime;
    public android.widget.ImageView azan_show_back;
    public android.widget.ImageView azan_bg;
    public String soundUrl;
    private String TAG = "TAG";
    android.media.MediaPlayer mediaPlayer;
    private int currentApiVersion;
    /**
     * Computed once when the field is set up and used only in log lines; the sound paths rebuild
     * the same Downloads path.
     */
    private String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is inflated, so the launch is counted even when inflation fails
        // and the screen closes.
        checkMagnetNum();

        currentApiVersion = Build.VERSION.SDK_INT;
        // Kept in a local so the visibility listener below can reapply the same set.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Must come before setContentView, because the framework rejects window feature requests
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mute = false;
        minimized = false;


        // Immersive mode is only available on Android 4.4+
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
            View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The fullscreen bit is cleared when the system bars come back, so they are
                    // hidden again each time.
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                    }
                }
            };
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener);
        }

        // If inflation throws, the user sees a toast and the method returns before the player or
        // any view is set up.
        try {
            setContentView(R.layout.activity_azan_show);
        }catch (Exception e){
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(this);
        bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
        // If creation fails, player stays null and the failure is only logged.
        try {
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
            player.addListener(this);
        }catch (Exception e){
            Log.e(TAG, "RingtoneListAdapter: " + e);
        }
        // The second argument is the user agent for HTTP requests; the factory serves both local
        // file paths and http URLs.
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, "ExoplayerDemo");
        extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        utilities = new Utilities();

        Intent azanshowIntent = getIntent();

        // The stored lead time is converted to ASCII digits, parsed, and raised by 5: a stored
        // "10" gives "15", and a missing value falls back to "0" and gives "5". A non-numeric
        // value makes Integer.valueOf throw.
        alarmBeforeTime = String.valueOf(Integer.valueOf(Utilities.toEnglishNumber(PrefUtils.getFromPrefs(this,"__ALARM_BEFORE_TIME__","0")))+5);
        azanTitleText = azanshowIntent.getStringExtra("title");
        iransans = android.graphics.Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = android.graphics.Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        azan_bg = (android.widget.ImageView)findViewById(R.id.azan_bg);
        alarmBeforeTimeText = (TextView)findViewById(R.id.alarmBeforeTimeText);

        if (azanshowIntent.getBooleanExtra("isAlarm",false)){
            alarmBeforeTimeText.setVisibility(android.widget.TextView.VISIBLE);
            // Shows the lead time in Persian digits ahead of the fixed label.
            alarmBeforeTimeText.setText(Utilities.toPersianNumber(alarmBeforeTime+" دقیقه مانده تا"));
            alarmBeforeTimeText.setTypeface(iransans);
            // A downloaded file in Downloads takes priority over the URL kept in preferences, and
            // it uses the same path that isFilePresent checks.
            if (isFilePresent("alarm_sound.mp3")){
                Log.e(TAG, "onCreate:alarm " + directory );
                soundUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/alarm_sound.mp3";
            }else{
                soundUrl = PrefUtils.getFromPrefs(this,"__ALARM_SOUND_URL_DEF__" , "http://static.sounds.example/alarm.mp3");
            }
            azan_bg.setImageResource(R.drawable.hoshdar_bg);
        }else{
            if (isFilePresent("azan_sound.mp3")){
                Log.e(TAG, "onCreate:azan " + directory );
                soundUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/azan_sound.mp3";
            }else{
                soundUrl = PrefUtils.getFromPrefs(this,"__AZAN_SOUND_URL_DEF__" , "http://static.sounds.example/azan.mp3");
            }
            alarmBeforeTimeText.setVisibility(android.widget.TextView.GONE);
            azan_bg.setImageResource(R.drawable.azan_bg);
        }
        azan_title = (TextView)findViewById(R.id.azan_title);
        azan_title.setText(azanTitleText);
        azan_title.setTypeface(iransansBold);
        azan_show_back = (ImageView)findViewById(R.id.azan_show_back);
        azan_show_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        azan_location = (TextView)findViewById(R.id.azan_location);
        // Falls back to a default city when no name is stored.
        azan_location.setText("به افق "+PrefUtils.getFromPrefs(this,"__CITY_NAME__","تهران"));
        azan_location.setTypeface(iransans);
        azan_dateHijri = (TextView)findViewById(R.id.azan_datehijri);
        azan_dateHijri.setTypeface(iransans);
        new DateHijri();
        azan_dateHijri.setText(DateHijri.writeIslamicDate(this));
        azan_dateShamsi = (TextView)findViewById(R.id.azan_dateshamsi);
        azan_dateShamsi.setTypeface(iransans);
        azan_dateShamsi.setText(Utilities.getDateNow());
        play_icon = (ImageView)findViewById(R.id.play_icon);
        pause_icon = (ImageView)findViewById(R.id.pause_icon);
        // Playback starts unmuted, so the pause control is shown first.
        pause_icon.setVisibility(ImageView.VISIBLE);

        // Tapping play clears mute and restores the saved volume; playback itself is never paused.
        play_icon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause_icon.setVisibility(ImageView.VISIBLE);
                play_icon.setVisibility(ImageView.GONE);
                mute = false;
                unmuteAudio();
            }
        });

        // Tapping pause only silences the player, so the sound keeps running and its end still
        // closes the screen.
        pause_icon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause_icon.setVisibility(ImageView.GONE);
                play_icon.setVisibility(ImageView.VISIBLE);
                mute = true;
                muteAudio();
            }
        });

    }

    /**
     * Parses the string as a Uri, so it accepts both a file path and an http URL. It prepares the
     * player and then starts it 10 ms later on a Handler made on the calling thread, which here is
     * the main thread from onResume. Each call replaces mainHandler, and onDestroy clears
     * callbacks only on the latest one.
     */
    private void playAudio(final String unparsedNmbr) {
        mainHandler = new android.os.Handler();
        mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(android.net.Uri.parse(unparsedNmbr), dataSourceFactory, extractorsFactory, mainHandler, null);
        player.prepare(mediaSource);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                player.setPlayWhenReady(true);
            }
        }, 10);
    }

    /**
     * The volume is saved only when it is above zero: at 1.0 it saves 1.0 and sets 0, and a second
     * call at 0 keeps the saved 1.0.
     */
    private void muteAudio(){
        if (player.getVolume() > 0)
            currentVolume = player.getVolume();
        player.setVolume(0);
    }

    private void unmuteAudio(){
        player.setVolume(currentVolume);
    }

    /**
     * Only stops progress; the player is released in onDestroy.
     */
    private void stopAudio(){
        player.setPlayWhenReady(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window regains focus, for example after a
        // dialog or the notification shade.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * These flags keep the screen on, turn it on, and show this window over the lock screen so the
     * sound screen appears on a sleeping device.
     */
    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity; the steps below still stop the sound and
        // open the intro screen.
        super.onBackPressed();
        Log.e(TAG, "onBackPressed: ");
        stopAudio();
        // Leaving with back opens CircularIntroActivity, and the wake lock is released before finishing.
        startActivity(new Intent(this,CircularIntroActivity.class));
        wl.release();
        finish();
    }

    /**
     * Mutes rather than pauses, so playback goes on silently in the background and its end still
     * finishes the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
        minimized = true;
        muteAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // A return from the background only restores volume. A first start with mute off takes the
        // wake lock and starts playback. A return while muted does nothing, and minimized stays
        // true until the next resume with mute off.
        if (minimized && !mute) {
            minimized = false;
            unmuteAudio();
        } else if (!mute) {
            pm = (android.os.PowerManager) getSystemService(POWER_SERVICE);
            // The lock has no timeout. It is released when playback ends, on back, or in onDestroy
            // if it is still held.
            wl = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
            wl.acquire();
            playAudio(soundUrl);
        }
    }

    /**
     * Builds the same Downloads path that onCreate uses for the sound file and reports only
     * whether it exists.
     */
    public boolean isFilePresent(String filename)
    {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename;
        java.io.File file = new java.io.File(path);
        return file.exists();
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 4 = playback ended
        if (playbackState == 4){
            // Playback ending closes the screen without going to CircularIntroActivity, unlike the back
            // button.
            wl.release();
            // The wake lock is released before finish, and onDestroy then skips it because it is
            // no longer held.
            finish();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError: " + error);
        // Closes the screen on any playback failure; onDestroy then releases the player and any
        // held wake lock.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed first, so the delayed start in playAudio cannot run
        // against a released player.
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            // The listener is detached before release so that no further state callbacks reach a
            // finishing activity.
            player.removeListener(this);
            player.release();
        }
        if (wl != null && wl.isHeld())
            wl.release();
        super.onDestroy();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Delegates to the application object, which owns the ad.
     */
    public void showAd(){
        ((App)getApplicationContext()).showGlobalAd();
    }
    /**
     * The counter starts at 1 and is raised on each launch, and an ad shows when the value read is
     * a multiple of 7, such as on the 7th and 14th launch. commit writes synchronously, so the
     * next launch reads the new value.
     */
    public void checkMagnetNum(){
        int num = getSharedPreferences("magnetNum",MODE_PRIVATE).getInt("magnetNum",1);
        getSharedPreferences("magnetNum",MODE_PRIVATE).edit().putInt("magnetNum",num + 1).commit();
        if (num%7==0)
            showAd();
    }
}
