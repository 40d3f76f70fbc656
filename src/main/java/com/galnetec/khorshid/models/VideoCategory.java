/*
 * Holds a category id and title decoded by Gson, plus a selected flag that has no annotations and
 * is changed only through setSelected.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoCategory {

    /**
     * Because this is an Integer, the id is null when the key is absent.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
