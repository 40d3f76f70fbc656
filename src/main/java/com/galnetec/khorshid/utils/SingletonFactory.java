/*
 * Holds one process-wide MediaPlayer and a current id in static fields. Call
 * getMediaPlayerInstance(true) before startAudio, because the player stays null until then.
 * Passing true stops any playing audio, releases the old player and creates a new one. startAudio
 * sets a path or URL as the source and prepares synchronously, then starts playback from the
 * prepared listener and rewinds on completion. On an IOException it shows an error dialog instead.
 */
package com.galnetec.khorshid.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.galnetec.khorshid.R;

import java.io.IOException;

public class SingletonFactory {

    ////////////////////////MEDIA PLAYER////////////////////
    private static MediaPlayer mMediaPlayer = null;
    /**
     * A plain static value with no link to the player; setting it does not affect playback.
     */
    private static int mCurrentId;

    public static MediaPlayer getMediaPlayerInstance(boolean reset) {
        if (mMediaPlayer == null) {
            // With reset false and no player yet, null is returned.
            if (reset) mMediaPlayer = new MediaPlayer();
        } else {
            // A player that was playing is stopped and reset to idle, so if reset is false it
            // still needs a new data source before it can play.
            if (mMediaPlayer.isPlaying()) stopAudio();
            if (reset) {
                // release frees the native player before the reference is replaced.
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
            }
        }
        return mMediaPlayer;
    }

    public static int getCurrentId() {
        return mCurrentId;
    }

    public static void setCurrentId(int id) {
        mCurrentId = id;
    }

    public static void stopAudio() {
        mMediaPlayer.seekTo(0);
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    /**
     * Needs an idle player, such as a new one from getMediaPlayerInstance(true). setDataSource on
     * a player that already has a source throws IllegalStateException, which the IOException catch
     * does not cover.
     */
    public static void startAudio(String path, Context context) {
        Log.e("Fabric", "startAudio: " + path);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMediaPlayer.seekTo(0);
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the source is ready, including for network
            // streams.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
            customAlertDialog.setMessage(context.getResources().getString(R.string.exception_catch_error));
            customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.close();
                }
            });
            customAlertDialog.showDialog();
        }
    }
}
