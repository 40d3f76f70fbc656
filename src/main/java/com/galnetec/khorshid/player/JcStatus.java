package com.galnetec.khorshid.player;

/**
 * What the player reports to its listeners: the audio and, in milliseconds, its length and the
 * position reached.
 */
public class JcStatus {
    private final JcAudio jcAudio;
    private final int duration;
    private final int currentPosition;

    JcStatus(JcAudio jcAudio, int duration, int currentPosition) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
