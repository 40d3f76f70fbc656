/*
 * Gson model for one sound item in a server response. The JSON keys id, title, poster, audio_url
 * and is_azan fill the public fields, and getters and setters expose the same fields.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AzanSoundsResponse {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("title")
    @Expose
    public String soundName;
    @SerializedName("poster")
    @Expose
    public String posterUrl;
    @SerializedName("audio_url")
    @Expose
    public String soundUrl;

    /**
     * isAzan is a Boolean object, so it stays null when is_azan is absent from the JSON.
     */
    @SerializedName("is_azan")
    @Expose
    public Boolean isAzan;

    /**
     * Boxes the primitive id; setId unboxes its argument, so setId(null) throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPosterUl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public Boolean getIsAzan() {
        return isAzan;
    }

    public void setIsAzan(Boolean isAzan) {
        this.isAzan = isAzan;
    }
}
