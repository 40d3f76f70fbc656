/*
 * Holds one content item decoded by Gson: its id and titles, poster and poster URL, text, type,
 * bottom flag, origin URL, vocalist photo, and lists of Photo, Video and Audio. Photo, Video and
 * Audio are each Serializable, so a whole item and its media lists can be serialized together. It
 * is also the nested content of a VideoListResponse. Only the id, title, subtitle and poster have
 * setters.
 */
package com.galnetec.khorshid.models.contentInfo;

import com.galnetec.khorshid.models.Photo;
import com.galnetec.khorshid.models.Video;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentInfoRes implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    /**
     * The poster and poster_url keys are separate. getPoster and getPosterUrl return each value as
     * received, without falling back to the other.
     */
    @SerializedName("poster")
    @Expose
    private String poster;
    @SerializedName("poster_url")
    @Expose
    private String posterUrl;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * The type is a plain string, and this class does not check its value.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The is_bottom key maps to bottom, which is read through isBottom and stays false when the
     * key is missing.
     */
    @SerializedName("is_bottom")
    @Expose
    private boolean bottom;
    /**
     * The photos, videos and audios lists are each null, not empty, when their key is absent, so
     * code that iterates them must check for null first.
     */
    @SerializedName("photos")
    @Expose
    private List<Photo> photos;
    @SerializedName("videos")
    @Expose
    private List<Video> videos;
    @SerializedName("audios")
    @Expose
    private List<Audio> audios;
    @SerializedName("origin_url")
    @Expose
    private String originUrl;
    @SerializedName("vocalist_photo")
    @Expose
    private String vocalistPhoto;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isBottom() {
        return bottom;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getVocalistPhoto() {
        return vocalistPhoto;
    }
}
