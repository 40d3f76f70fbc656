package com.galnetec.khorshid.player;

/**
 * What the player reports to its listeners: in milliseconds, the audio's length and the position
 * reached.
 */
public class JcStatus {
    private final int duration;
    private final int currentPosition;

    JcStatus(int duration, int currentPosition) {
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
