/*
 * Plays an HLS stream full screen with ExoPlayer from the URI string in the "video_path" extra,
 * starting as soon as it is ready. onCreate logs a content-view event, builds an adaptive player,
 * attaches it to the PlayerView and prepares the HLS source. Back and onDestroy both release the
 * player, and back clears the field so the release happens once. It advances the same shared ad
 * counter as the other activities.
 */
package com.galnetec.khorshid.activities;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;

public class ExoVideoPlayerActivity extends AppCompatActivity {

    PlayerView videoView;
    SimpleExoPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkMagnetNum();

        setContentView(R.layout.acitivty_exo_video_player);

        // FLAG_LAYOUT_NO_LIMITS, from KitKat on, lets the player draw beyond the window bounds
        // under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((AppCompatActivity) this).getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        // Logs the simple class name. From "activities.ExoVideoPlayerActivity" the index after the
        // last dot gives "ExoVideoPlayerActivity"; with no dot, -1 + 1 = 0 keeps the whole name.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        videoView = (PlayerView) findViewById(R.id.video_player);

        // Uri.parse throws if the "video_path" extra is missing.
        Uri videoPath = Uri.parse(getIntent().getStringExtra("video_path"));


        Handler mainHandler = new Handler();
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The adaptive selector uses the bandwidth meter's estimates to switch between the
        // stream's quality variants.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(ExoVideoPlayerActivity.this, trackSelector);

        videoView.setPlayer(player);

        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(ExoVideoPlayerActivity.this, Util.getUserAgent(ExoVideoPlayerActivity.this, getResources().getString(R.string.app_name)), bandwidthMeterA);
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoPath);


        // Setting play-when-ready before prepare makes playback start on its own once enough data
        // has loaded.
        player.setPlayWhenReady(true);
        player.prepare(mediaSource);


    }


    @Override
    public void onBackPressed() {


        // Stopping and releasing here, then nulling the field, leaves onDestroy with nothing to
        // release twice.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();

    }

    public void checkMagnetNum() {
        int magnetNum = getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
