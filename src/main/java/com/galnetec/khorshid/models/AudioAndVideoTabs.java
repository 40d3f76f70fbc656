/*
 * Gson maps each JSON key named in @SerializedName onto its field, and @Expose marks the fields
 * for a Gson set up to require it. The setters let a tab also be built or changed by hand.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tab of a media category; data holds the tab's items.
 */
public class AudioAndVideoTabs {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("data")
    @Expose
    private Object data;
    @SerializedName("is_azan")
    @Expose
    private boolean azan;
    @SerializedName("is_maddahi")
    @Expose
    private boolean maddahi;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isAzan() {
        return azan;
    }

    public boolean isMaddahi() {
        return maddahi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setAzan(boolean azan) {
        this.azan = azan;
    }

    public void setMaddahi(boolean maddahi) {
        this.maddahi = maddahi;
    }
}
