/*
 * Plays audio through a MediaPlayer: play releases the previous player and prepares the new source
 * asynchronously, and onPrepared starts it unless a pause came first. Each state change builds a
 * JcStatus from the player and sends it to every registered listener. The loop runs over a copy of
 * the list, so a listener may add or remove listeners while it is being called. A main-thread
 * ticker reports the position every second while isPlaying is true. The notification is rebuilt
 * after state changes, but only once createNotification has given it an icon and an audio has been
 * set.
 */
package com.galnetec.khorshid.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.PlayerPendingIntentActivity;

import java.util.ArrayList;

/**
 * Plays one audio at a time through MediaPlayer in the background and shows the player
 * notification (id 880, the one StickyService clears when the task is swiped away), which opens
 * PlayerPendingIntentActivity. JcPlayerView starts it and binds to it once to hand it to App;
 * App.destroyJCService stops it.
 */
public class JcPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    static final int NOTIFICATION_ID = 880;
    private static final String CHANNEL_ID = "jc_player";

    private final IBinder binder = new JcPlayerServiceBinder();
    private final ArrayList<JcPlayerView.JcPlayerViewStatusListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;
    /**
     * isPlaying is true from start() until a pause, completion, error or destroy. prepared is true
     * from onPrepared until releasePlayer. playWhenPrepared decides whether onPrepared starts
     * playback, so a pause made while the player is still preparing holds.
     */
    private boolean isPlaying, prepared, playWhenPrepared;
    /**
     * Zero means no icon yet, and showNotification does nothing while it stays zero.
     */
    private int notificationIcon;

    public class JcPlayerServiceBinder extends Binder {
        JcPlayerService getService() {
            return JcPlayerService.this;
        }
    }

    // Reports the position once a second while playing.
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once playback stops; the next start() posts it again.
            if (!isPlaying)
                return;
            JcStatus status = status();
            for (JcPlayerView.JcPlayerViewStatusListener listener : new ArrayList<>(listeners))
                listener.onTimeChangedStatus(status);
            // Reposts itself, so while playing, listeners get a position about every 1000 ms.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not recreate the service after killing it; it runs
        // until something stops it.
        return START_NOT_STICKY;
    }

    void addListener(JcPlayerView.JcPlayerViewStatusListener listener) {
        // The contains check stops attach, which can run many times with the same listener, from
        // registering it twice and delivering each status twice.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    void removeListener(JcPlayerView.JcPlayerViewStatusListener listener) {
        listeners.remove(listener);
    }

    void play(JcAudio audio) {
        // Releasing first also cancels the ticker and clears prepared, so nothing from the old
        // audio leaks into the new one.
        releasePlayer();
        currentAudio = audio;
        prepared = false;
        playWhenPrepared = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(audio.getPath());
            // prepareAsync returns at once; onPrepared or onError follows later through the
            // listeners set above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failing setDataSource, for example a missing file, goes down the same path as a
            // player error: the player is released and listeners get a paused status.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepared is set before status(), so the status reports the real duration instead of 0.
        prepared = true;
        JcStatus status = status();
        for (JcPlayerView.JcPlayerViewStatusListener listener : new ArrayList<>(listeners))
            listener.onPreparedAudioStatus(status);
        // This is false if pause() ran while preparing. continueAudio then starts the audio later.
        if (playWhenPrepared)
            start(false);
    }

    /**
     * continued chooses the callback: true when resuming through continueAudio
     * (onContinueAudioStatus), false for a fresh start from onPrepared (onPlayingStatus).
     */
    private void start(boolean continued) {
        mediaPlayer.start();
        isPlaying = true;
        JcStatus status = status();
        for (JcPlayerView.JcPlayerViewStatusListener listener : new ArrayList<>(listeners)) {
            if (continued)
                listener.onContinueAudioStatus(status);
            else
                listener.onPlayingStatus(status);
        }
        // Runs after isPlaying is set, so showNotification takes the foreground branch.
        showNotification();
        // Removing before posting keeps a single ticker chain, even when start runs again while
        // one is already pending.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true after completion, so continueAudio can call start() on this player
        // again.
        isPlaying = false;
        JcStatus status = status();
        for (JcPlayerView.JcPlayerViewStatusListener listener : new ArrayList<>(listeners))
            listener.onCompletedAudioStatus(status);
        showNotification();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The status is built after the release, so with no player it reports duration and
        // position as 0.
        isPlaying = false;
        releasePlayer();
        JcStatus status = status();
        for (JcPlayerView.JcPlayerViewStatusListener listener : new ArrayList<>(listeners))
            listener.onPausedStatus(status);
        showNotification();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void pause(JcAudio jcAudio) {
        // Cleared even when nothing is playing, so a pause made during preparation keeps
        // onPrepared from starting playback.
        playWhenPrepared = false;
        if (mediaPlayer != null && isPlaying)
            mediaPlayer.pause();
        // Listeners get a paused status even if the player was not playing or does not exist.
        isPlaying = false;
        JcStatus status = status();
        for (JcPlayerView.JcPlayerViewStatusListener listener : new ArrayList<>(listeners))
            listener.onPausedStatus(status);
        showNotification();
    }

    void continueAudio(JcAudio jcAudio) {
        // After an error, or before any play, there is no player to resume.
        if (mediaPlayer == null)
            return;
        // While still preparing, only the flag is set, and onPrepared later starts with
        // start(false), so listeners get onPlayingStatus instead of onContinueAudioStatus.
        if (prepared)
            start(true);
        else
            playWhenPrepared = true;
    }

    void seekTo(int millis) {
        // Seeks are dropped until the player is prepared.
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo(millis);
    }

    public int getCurrentTime() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    private JcStatus status() {
        // Both fields are 0 unless a prepared player exists; e.g. right after play() the status is
        // (0, 0).
        int duration = mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
        return new JcStatus(duration, getCurrentTime());
    }

    void createNotification(int iconResource) {
        notificationIcon = iconResource;
        showNotification();
    }

    private void showNotification() {
        // Returns early until createNotification has set an icon and play has set an audio.
        if (notificationIcon == 0 || currentAudio == null)
            return;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel that already exists with the same
        // values does nothing, so it is safe to run on every rebuild.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Intent intent = new Intent(this, PlayerPendingIntentActivity.class);
        // SINGLE_TOP reuses the player activity if it is already on top, instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with the same intent gives back the same PendingIntent, and
        // UPDATE_CURRENT refreshes it. FLAG_IMMUTABLE is added only from API 23, where the flag
        // first exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(notificationIcon)
                .setContentTitle(currentAudio.getTitle())
                .setContentText(getString(R.string.app_name))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, flags))
                .setOngoing(isPlaying);
        // While playing, the service runs in the foreground, so the system keeps it when the app
        // is left. Paused or ended, it leaves the foreground and the notification stays.
        if (isPlaying) {
            // Calling startForeground again with the same id replaces the shown notification.
            startForeground(NOTIFICATION_ID, builder.build());
        } else {
            // false keeps the notification. The notify below posts the non-ongoing version, which
            // the user can swipe away.
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // prepared is cleared even when there was no player, so seekTo and status() treat the
        // state as unprepared.
        prepared = false;
    }

    @Override
    public void onDestroy() {
        isPlaying = false;
        releasePlayer();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // Clears App's reference only if it still points to this instance, so a newer service
        // stored on App is left alone.
        App app = (App) getApplication();
        if (app.getJcPlayerService() == this)
            app.setJcPlayerService(null);
        super.onDestroy();
    }
}
