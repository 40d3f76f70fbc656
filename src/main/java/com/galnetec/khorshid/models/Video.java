package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one video decoded by Gson, with every value read-only except the playing flag. It is
 * Serializable so the Video lists inside a ContentInfoRes can be serialized with it.
 */
public class Video implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("poster")
    @Expose
    private String poster;
    /**
     * The video_url and video keys are decoded into two separate fields. getVideoUrl and getVideo
     * return each one on its own, without falling back to the other.
     */
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("video")
    @Expose
    private String video;
    /**
     * The length and size are Integer wrappers, so each is null when its key is absent.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * This flag carries no annotations and is the only field with a setter. It starts false.
     */
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideo() {
        return video;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getSize() {
        return size;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
