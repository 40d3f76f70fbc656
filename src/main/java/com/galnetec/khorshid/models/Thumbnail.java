/*
 * Holds the id and URL of a thumbnail, decoded by Gson, plus a selected flag that has no
 * annotations and changes only through setSelected.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnail {

    /**
     * The id is a string here, not a number.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("url")
    @Expose
    private String url;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
