package com.galnetec.khorshid;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.galnetec.khorshid.lifeServices.SchedulerUtils;
import com.galnetec.khorshid.player.JcAudio;
import com.galnetec.khorshid.player.JcPlayerService;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import ir.tapsell.sdk.bannerads.TapsellBannerView;

/**
 * The application: sets up Paper, starts the services that clear the player notification when
 * the task is removed, keeps the player service and its audio between screens, and holds the ad
 * slots.
 */
public class App extends Application {

    private JcPlayerService jcPlayerService;
    private JcAudio jcAudio;
    private boolean startDownload = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
        // StickyService clears the notifications when the task is swiped away; from Android 8 on,
        // the job of TestJobService does the same.
        try {
            startService(new Intent(this, StickyService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        SchedulerUtils.scheduleJob(this);
        // From Android 8 on, the push notifications need their channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(new NotificationChannel(Utilities.getChannelId(),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Full-screen ad slot, asked for on every 7th screen opening. The ad network is a stand-in,
     * so nothing is shown.
     */
    public void showGlobalAd() {
        Log.i("ADS", "showGlobalAd");
    }

    /**
     * Banner slot of a screen: the Tapsell banner view, or the plain FrameLayout when the layout
     * has no Tapsell view. The ad network is a stand-in with no ads, so both stay hidden.
     */
    public void showStandardBanner(TapsellBannerView tapsellBannerView, FrameLayout banner) {
        if (tapsellBannerView != null)
            tapsellBannerView.setVisibility(View.GONE);
        if (banner != null)
            banner.setVisibility(View.GONE);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public JcPlayerService getJcPlayerService() {
        return jcPlayerService;
    }

    public void setJcPlayerService(JcPlayerService jcPlayerService) {
        this.jcPlayerService = jcPlayerService;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public void setJcAudio(JcAudio jcAudio) {
        this.jcAudio = jcAudio;
    }

    /**
     * Stops the player service, which also removes its notification.
     */
    public void destroyJCService() {
        if (jcPlayerService != null) {
            stopService(new Intent(this, JcPlayerService.class));
            jcPlayerService = null;
        }
    }

    public boolean isStartDownload() {
        return startDownload;
    }

    public void setStartDownload(boolean startDownload) {
        this.startDownload = startDownload;
    }
}
