/*
 * Holds one news item decoded by Gson, made up of string fields that are exposed only through
 * getters. Because it is Serializable, a whole item can be passed in a Bundle or Intent extra.
 */
package com.galnetec.khorshid.models.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class News implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("poster")
    @Expose
    private String poster;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The date is kept as the raw string from the JSON, and nothing in this class parses it.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("source_name")
    @Expose
    private String sourceName;
    @SerializedName("source_link")
    @Expose
    private String sourceLink;

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceLink() {
        return sourceLink;
    }
}
