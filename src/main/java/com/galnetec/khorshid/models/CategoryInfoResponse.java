package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/category/info; tabs is an object keyed by tab name.
 */
public class CategoryInfoResponse {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("tabs")
    @Expose
    private Object tabs;

    public String getType() {
        return type;
    }

    public Object getTabs() {
        return tabs;
    }
}
