/*
 * Holds one ringtone entry. Seven fields come from JSON keys, and two flags, downloaded and
 * isPlaying, have no annotations. Every field has both a getter and a setter, so any value can be
 * changed after decoding.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RingtoneListResponse {

    /**
     * Because this is an Integer, the id is null when the key is absent.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("band")
    @Expose
    private String band;
    @SerializedName("operator")
    @Expose
    private String operator;
    /**
     * The is_pishvaz key maps to isPishvaz, which is read and written through getIsPishvaz and
     * setIsPishvaz. It stays false when the key is missing.
     */
    @SerializedName("is_pishvaz")
    @Expose
    private boolean isPishvaz;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * Unlike the fields above, this flag carries no Gson annotations. It starts false and is
     * changed through setDownloaded.
     */
    private boolean downloaded;
    /**
     * This flag also has no annotations. It starts false and is changed only through setIsPlaying.
     */
    private boolean isPlaying;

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

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean getIsPishvaz() {
        return isPishvaz;
    }

    public void setIsPishvaz(boolean isPishvaz) {
        this.isPishvaz = isPishvaz;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
