/*
 * Gson model for the app configuration response. It holds a minimum version, download links, a CDN
 * base URL, default sound URLs, category help and a Hijri day offset. Each value comes from the
 * snake_case key in its annotation and is exposed through plain getters and setters.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    /**
     * id is a String, and Gson also reads a JSON number for this key as its text.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("download_link")
    @Expose
    private String downloadLink;

    /**
     * minVersion is kept as text, so any comparison with the running version has to parse it
     * first.
     */
    @SerializedName("min_version")
    @Expose
    private String minVersion;

    /**
     * downloadLinkMci and downloadLinkMtn are extra links read from their own keys; they are
     * stored apart from downloadLink and nothing chooses between them here.
     */
    @SerializedName("download_link_mci")
    @Expose
    private String downloadLinkMci;

    @SerializedName("download_link_mtn")
    @Expose
    private String downloadLinkMtn;

    @SerializedName("cdn_base_url")
    @Expose
    private String cdn_base_url;

    /**
     * categoryHelp is an Object, so its runtime type follows the JSON shape: a map, list, string
     * or number.
     */
    @SerializedName("category_help")
    @Expose
    private Object categoryHelp;

    @SerializedName("azan_default_url")
    @Expose
    private String azanDefaultUrl;

    @SerializedName("alarm_default_url")
    @Expose
    private String alarmDefaultUrl;

    /**
     * A primitive int: a missing key gives 0, and a non-numeric value makes Gson fail to parse the
     * response.
     */
    @SerializedName("hijri_day_offset")
    @Expose
    private int hijriDayOffset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * These accessors keep the snake_case name of the cdn_base_url field.
     */
    public String getCdn_base_url() {
        return cdn_base_url;
    }

    public void setCdn_base_url(String cdn_base_url) {
        this.cdn_base_url = cdn_base_url;
    }

    public Object getCategoryHelp() {
        return categoryHelp;
    }

    public void setCategoryHelp(Object categoryHelp) {
        this.categoryHelp = categoryHelp;
    }

    public String getAzanDefaultUrl() {
        return azanDefaultUrl;
    }

    public void setAzanDefaultUrl(String azanDefaultUrl) {
        this.azanDefaultUrl = azanDefaultUrl;
    }

    public String getAlarmDefaultUrl() {
        return alarmDefaultUrl;
    }

    public void setAlarmDefaultUrl(String alarmDefaultUrl) {
        this.alarmDefaultUrl = alarmDefaultUrl;
    }

    public int getHijriDayOffset() {
        return hijriDayOffset;
    }

    public void setHijriDayOffset(int hijriDayOffset) {
        this.hijriDayOffset = hijriDayOffset;
    }

    public String getDownloadLinkMci() {
        return downloadLinkMci;
    }

    public void setDownloadLinkMci(String downloadLinkMci) {
        this.downloadLinkMci = downloadLinkMci;
    }

    public String getDownloadLinkMtn() {
        return downloadLinkMtn;
    }

    public void setDownloadLinkMtn(String downloadLinkMtn) {
        this.downloadLinkMtn = downloadLinkMtn;
    }
}
