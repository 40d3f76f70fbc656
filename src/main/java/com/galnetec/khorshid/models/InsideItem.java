/*
 * Serializable media entry whose audio and video objects are filled by Gson from JSON. Download
 * progress and a playing flag are local state that callers set through setters.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization also writes audio and video, so AudioObject must be Serializable for it to
 * succeed.
 */
public class InsideItem implements Serializable {
    @SerializedName("audio")
    @Expose
    private AudioObject audio;

    /**
     * video uses the same AudioObject type as audio.
     */
    @SerializedName("video")
    @Expose
    private AudioObject video;

    private boolean isDownloading = false;
    /**
     * progress and maxValue both start at 0 and are set independently, with no check that progress
     * stays within maxValue.
     */
    private int progress = 0, maxValue = 0;
    private boolean isPlaying = false;

    public AudioObject getAudio() {
        return audio;
    }

    public void setAudio(AudioObject audio) {
        this.audio = audio;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public AudioObject getVideo() {
        return video;
    }

    public void setVideo(AudioObject video) {
        this.video = video;
    }
}
