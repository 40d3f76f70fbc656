/*
 * Holds one audio track decoded by Gson, plus three fields that have no annotations: playing,
 * downloading and progress, each with a setter. It is Serializable so the Audio lists inside a
 * ContentInfoRes can be serialized with it.
 */
package com.galnetec.khorshid.models.contentInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Audio implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("vocalist")
    @Expose
    private String vocalist;
    @SerializedName("poster")
    @Expose
    private String poster;
    /**
     * The size and length are Integer wrappers and are null when their keys are absent.
     */
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("audio_url")
    @Expose
    private String audioUrl;
    /**
     * These three fields have no Gson annotations. The two flags start false and the progress
     * starts at 0.
     */
    private boolean playing;
    private boolean downloading;
    private float progress;

    public String getTitle() {
        return title;
    }

    public String getVocalist() {
        return vocalist;
    }

    public String getPoster() {
        return poster;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getLength() {
        return length;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The setter takes an int, which is widened into the float field. For example, setProgress(42)
     * makes getProgress return 42.0f, so only whole values can be stored through this method.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
