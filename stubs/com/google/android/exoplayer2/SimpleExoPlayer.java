// Stand-in for ExoPlayer's SimpleExoPlayer (2.8-era API, com.google.android.exoplayer2): only what
// this app calls. Playback is handed on to android.media.MediaPlayer; listeners hear the player
// states 1 idle, 2 buffering, 3 ready and 4 ended, and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays through android.media.MediaPlayer rather than ExoPlayer's own renderers and extractors.
 */
public class SimpleExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady, prepared;
    private float volume = 1f;
    private int state = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            Map<String, String> headers = new HashMap<>();
            if (mediaSource.getUserAgent() != null)
                headers.put("User-Agent", mediaSource.getUserAgent());
            mediaPlayer.setDataSource(context, mediaSource.getUri(), headers);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid())
                mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (Exception e) {
            // A failing setDataSource reports onPlayerError before prepare returns, whereas
            // ExoPlayer reports preparation errors later, from its playback thread.
            error(e.toString());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.setVolume(volume, volume);
        if (playWhenReady)
            mp.start();
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        error("MediaPlayer error " + what + "/" + extra);
        return true;
    }

    private void error(String message) {
        releasePlayer();
        ExoPlaybackException exception = new ExoPlaybackException(message);
        for (EventListener listener : listeners)
            listener.onPlayerError(exception);
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady && !mediaPlayer.isPlaying())
                mediaPlayer.start();
            else if (!playWhenReady && mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        // Notifies listeners even when playWhenReady did not change; ExoPlayer notifies only on a
        // change.
        setState(state);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }

    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        listeners.clear();
    }

    /** Where PlayerView shows the video. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        // A null holder throws here, while ExoPlayer accepts null to clear the video surface.
        surfaceHolder = holder;
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null && surfaceHolder == holder)
                    mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null && surfaceHolder == holder)
                    mediaPlayer.setDisplay(null);
            }
        });
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
