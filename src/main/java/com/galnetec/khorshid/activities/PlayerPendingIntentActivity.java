/*
 * Shows a player screen for the single audio item held by App, bound to App's shared player
 * service. It pauses the view when the service is not playing, shows the elapsed time as mm:ss in
 * Persian digits, and takes the progress maximum from a stored preference. When playback reaches
 * the playing state, it creates a notification and hands the service and audio back to App. Each
 * opening also advances the "magnetNum" counter, which shows a global ad every seventh time.
 */
package com.galnetec.khorshid.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.BackPressed;
import com.galnetec.khorshid.player.JcAudio;
import com.galnetec.khorshid.player.JcPlayerService;
import com.galnetec.khorshid.player.JcPlayerView;
import com.galnetec.khorshid.player.JcStatus;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;

public class PlayerPendingIntentActivity extends AppCompatActivity implements BackPressed {
    JcPlayerView jcplayerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so this opening is counted and may trigger an ad
        // even if the rest of setup fails.
        checkMagnetNum();

        setContentView(R.layout.activity_player_pending_intent);
        final App application = (App) getApplication();
        final ArrayList<JcAudio> jcAudios = new ArrayList<>();
        jcAudios.add(application.getJcAudio());

        jcplayerView = (JcPlayerView) findViewById(R.id.jcplayer);
        final JcPlayerService jcPlayerService = application.getJcPlayerService();
        jcplayerView.initPlaylist(jcAudios,jcPlayerService);
        jcplayerView.setBackPressed(this);
        // Any exception in this block is printed and swallowed, so the progress maximum and status
        // listener below are still set up.
        try {
            if (jcPlayerService!=null && !jcPlayerService.getIsPlaying())
                jcplayerView.pause();
            // Worked example: 125000 ms gives 125 s, so m=2 and s=5, and both are zero-padded to
            // "02:05".
            int seconds = jcPlayerService.getCurrentTime() / 1000;
            int m = seconds / 60;
            int s = seconds % 60;
            String min, sec;
            if (m < 10) min = "0" + m;
            else min = m + "";
            if (s < 10) sec = "0" + s;
            else sec = s + "";
            jcplayerView.setCurrentTime(Utilities.toPersianNumber(min + ":" + sec));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored length defaults to "0", so with no saved length the progress bar has a
        // maximum of zero.
        jcplayerView.setProgressMax((Integer.parseInt(PrefUtils.getFromPrefs(this,"__AUDIO_LENGHT__","0"))));


        jcplayerView.registerStatusListener(new JcPlayerView.JcPlayerViewStatusListener() {
            @Override
            public void onCompletedAudioStatus(JcStatus jcStatus) {

            }

            @Override
            public void onContinueAudioStatus(JcStatus jcStatus) {

            }

            @Override
            public void onPausedStatus(JcStatus jcStatus) {

            }

            @Override
            public void onPlayingStatus(JcStatus jcStatus) {
                // Storing the service and audio back on App lets the next opening of this screen
                // pick up the same playback.
                jcplayerView.createNotification(R.mipmap.ic_launcher);
        application.setJcPlayerService(jcPlayerService);
        application.setJcAudio(jcAudios.get(0));
            }

            @Override
            public void onPreparedAudioStatus(JcStatus jcStatus) {

            }

            @Override
            public void onTimeChangedStatus(JcStatus jcStatus) {
            }
        });
    }

    @Override
    public void backPressed() {
        onBackPressed();
    }
    public void showAd() {

        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    public void checkMagnetNum() {
        // The counter starts at 1 when absent and is written back at once with a synchronous
        // commit. The three activities shown here share this file and key, so one count covers all
        // of them. Reading 7, 14, 21 and so on shows the ad: the first call reads 1 and stores 2.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE)
                .edit()
                .putInt("magnetNum", magnetNum + 1)
                .commit();
        if (magnetNum%7==0)
            showAd();
    }
}
