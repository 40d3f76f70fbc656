/*
 * Shows and controls the current JcAudio and drives the JcPlayerService stored on App. playAudio
 * reuses that service when App has one. Otherwise it starts and binds a new one, and the
 * connection stores it on App, attaches to it and plays. attach registers serviceListener, which
 * updates the icon, the paused flag, the seek bar and the time, then passes each status on to
 * statusListener. The seek bar works in whole seconds while the service works in milliseconds, and
 * the service listener is removed when the view leaves the window.
 */
package com.galnetec.khorshid.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.BackPressed;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;

/**
 * The full player: title, play/pause, a seek bar in seconds with the elapsed time, and a back
 * button. It drives the JcPlayerService held on App, starting a new one when App has none, and
 * passes the service's status on to the one listener registered by its screen.
 */
public class JcPlayerView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The callbacks JcPlayerService sends. They are implemented here by serviceListener and by the
     * screen that registers through registerStatusListener.
     */
    public interface JcPlayerViewStatusListener {
        void onPausedStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);

        void onPreparedAudioStatus(JcStatus jcStatus);
    }

    private TextView title, currentTime;
    private ImageView playPause;
    private SeekBar seekBar;
    /**
     * initPlaylist replaces the list, and playAudio appends audios not yet in it. Only its first
     * item is ever read, by initPlaylist.
     */
    private ArrayList<JcAudio> playlist = new ArrayList<>();
    private JcAudio currentAudio;
    private JcPlayerService service;
    /**
     * The view's own record of a pause; isPlaying asks the service instead.
     */
    private boolean paused;
    /**
     * Kept so that a service started later receives the icon in onServiceConnected; 0 means none.
     */
    private int notificationIcon;
    private JcPlayerViewStatusListener statusListener;
    private BackPressed backPressed;

    // Keeps the view in step with the service, then tells the screen.
    private final JcPlayerViewStatusListener serviceListener = new JcPlayerViewStatusListener() {
        @Override
        public void onPausedStatus(JcStatus jcStatus) {
            paused = true;
            playPause.setImageResource(R.mipmap.play_icon_blue);
            if (statusListener != null) statusListener.onPausedStatus(jcStatus);
        }

        @Override
        public void onContinueAudioStatus(JcStatus jcStatus) {
            paused = false;
            playPause.setImageResource(R.mipmap.pause_icon_blue);
            if (statusListener != null) statusListener.onContinueAudioStatus(jcStatus);
        }

        @Override
        public void onPlayingStatus(JcStatus jcStatus) {
            paused = false;
            playPause.setImageResource(R.mipmap.pause_icon_blue);
            if (statusListener != null) statusListener.onPlayingStatus(jcStatus);
        }

        @Override
        public void onTimeChangedStatus(JcStatus jcStatus) {
            showTime(jcStatus.getCurrentPosition());
            if (statusListener != null) statusListener.onTimeChangedStatus(jcStatus);
        }

        @Override
        public void onCompletedAudioStatus(JcStatus jcStatus) {
            // After completion the icon shows play and paused is false. A click then finds a
            // service and calls continueAudio, which starts the prepared player again.
            paused = false;
            playPause.setImageResource(R.mipmap.play_icon_blue);
            if (statusListener != null) statusListener.onCompletedAudioStatus(jcStatus);
        }

        @Override
        public void onPreparedAudioStatus(JcStatus jcStatus) {
            // The max is in whole seconds, matching the progress showTime sets; e.g. a duration of
            // 185400 ms gives a max of 185.
            seekBar.setMax(jcStatus.getDuration() / 1000);
            if (statusListener != null) statusListener.onPreparedAudioStatus(jcStatus);
        }
    };

    // Bound once to reach a newly started service, then let go: the service keeps running started.
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Unbinds at once. The service was also started with startService, so it keeps running
            // after the binding ends.
            getContext().getApplicationContext().unbindService(this);
            // Any other binder type is ignored, and nothing is stored or played.
            if (!(binder instanceof JcPlayerService.JcPlayerServiceBinder))
                return;
            JcPlayerService jcPlayerService = ((JcPlayerService.JcPlayerServiceBinder) binder).getService();
            ((App) getContext().getApplicationContext()).setJcPlayerService(jcPlayerService);
            attach(jcPlayerService);
            // A null window token means the view was detached before the connection arrived. The
            // listener is dropped so the service does not keep updating a gone view, but playback
            // still starts.
            if (getWindowToken() == null)
                jcPlayerService.removeListener(serviceListener);
            // currentAudio was set by playAudio before the service was started.
            jcPlayerService.play(currentAudio);
            // Applies an icon requested while no service existed yet.
            if (notificationIcon != 0)
                jcPlayerService.createNotification(notificationIcon);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_jc_player, this);
        title = findViewById(R.id.jc_player_title);
        currentTime = findViewById(R.id.jc_player_current_time);
        playPause = findViewById(R.id.jc_player_play);
        seekBar = findViewById(R.id.jc_player_seek);
        playPause.setImageResource(R.mipmap.play_icon_blue);
        playPause.setOnClickListener(this);
        findViewById(R.id.jc_player_back).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * playlist must not be null. jcPlayerService may be null, in which case attach only detaches
     * from any earlier service.
     */
    public void initPlaylist(ArrayList<JcAudio> playlist, JcPlayerService jcPlayerService) {
        this.playlist = playlist;
        // An empty list, or a null first item, leaves currentAudio and the title unchanged.
        if (!playlist.isEmpty() && playlist.get(0) != null) {
            currentAudio = playlist.get(0);
            title.setText(currentAudio.getTitle());
        }
        attach(jcPlayerService);
    }

    private void attach(JcPlayerService jcPlayerService) {
        // Moves the listener off an earlier service so its updates stop reaching this view.
        if (service != null && service != jcPlayerService)
            service.removeListener(serviceListener);
        service = jcPlayerService;
        if (service != null) {
            service.addListener(serviceListener);
            // Matches the icon to the service's current state, since no callback arrives until the
            // next state change.
            playPause.setImageResource(service.getIsPlaying() ? R.mipmap.pause_icon_blue : R.mipmap.play_icon_blue);
        }
    }

    public void playAudio(JcAudio jcAudio) {
        currentAudio = jcAudio;
        // JcAudio does not override equals, so this compares by identity and only avoids adding
        // the same object twice.
        if (!playlist.contains(jcAudio))
            playlist.add(jcAudio);
        paused = false;
        title.setText(jcAudio.getTitle());
        JcPlayerService jcPlayerService = ((App) getContext().getApplicationContext()).getJcPlayerService();
        // An existing service is attached and plays the new audio directly; no new service is
        // started.
        if (jcPlayerService != null) {
            attach(jcPlayerService);
            jcPlayerService.play(jcAudio);
        } else {
            Context app = getContext().getApplicationContext();
            Intent intent = new Intent(app, JcPlayerService.class);
            // The service is started before binding so that it outlives the binding released in
            // onServiceConnected.
            app.startService(intent);
            app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void pause() {
        // The icon changes at once instead of waiting for onPausedStatus.
        paused = true;
        playPause.setImageResource(R.mipmap.play_icon_blue);
        if (service != null)
            service.pause(currentAudio);
    }

    /**
     * With no service, this only clears the flag and nothing plays.
     */
    public void continueAudio() {
        paused = false;
        if (service != null)
            service.continueAudio(currentAudio);
    }

    public boolean isPlaying() {
        return service != null && service.getIsPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public void createNotification(int iconResource) {
        notificationIcon = iconResource;
        if (service != null)
            service.createNotification(iconResource);
    }

    public void registerStatusListener(JcPlayerViewStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setBackPressed(BackPressed backPressed) {
        this.backPressed = backPressed;
    }

    public void setCurrentTime(String time) {
        currentTime.setText(time);
    }

    public void setProgressMax(int max) {
        seekBar.setMax(max);
    }

    public void setTitle(String text, Typeface typeface) {
        title.setText(text);
        title.setTypeface(typeface);
    }

    /**
     * Example: 125400 ms becomes 125 s, so progress is 125 and the text is "02:05" before
     * Utilities.toPersianNumber. Minutes are not capped at 59, so 3725 s gives "62:05".
     */
    private void showTime(int millis) {
        int seconds = millis / 1000;
        seekBar.setProgress(seconds);
        String min = seconds / 60 < 10 ? "0" + seconds / 60 : String.valueOf(seconds / 60);
        String sec = seconds % 60 < 10 ? "0" + seconds % 60 : String.valueOf(seconds % 60);
        currentTime.setText(Utilities.toPersianNumber(min + ":" + sec));
    }

    @Override
    public void onClick(View v) {
        // Click order: back button, then pause if playing, then resume on an existing service, and
        // only then a fresh playAudio of the current audio.
        if (v.getId() == R.id.jc_player_back) {
            if (backPressed != null)
                backPressed.backPressed();
        } else if (isPlaying())
            pause();
        else if (currentAudio != null && service != null)
            continueAudio();
        else if (currentAudio != null)
            playAudio(currentAudio);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser leaves out the setProgress calls from showTime, which would otherwise seek on
        // every tick. Progress is in seconds, so 42 seeks to 42000 ms.
        if (fromUser && service != null)
            service.seekTo(progress * 1000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the listener is removed; the service keeps playing after the view is gone.
        if (service != null)
            service.removeListener(serviceListener);
        super.onDetachedFromWindow();
    }
}
