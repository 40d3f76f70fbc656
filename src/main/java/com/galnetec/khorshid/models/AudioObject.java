/*
 * Read-only holder of one audio item as Gson builds it from JSON, with no setters. It is
 * Serializable, so it can be written whole through Java serialization, for example into a Bundle.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioObject implements Serializable {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("vocalist")
    @Expose
    private String vocalist;
    @SerializedName("poster")
    @Expose
    private String poster;
    /**
     * size and length are boxed Integers, so each reads null when its key is missing; unboxing
     * them without a null check throws a NullPointerException.
     */
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("length")
    @Expose
    private Integer length;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("created_at")
    @Expose
    private String created_at;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getVocalist() {
        return vocalist;
    }

    public String getPoster() {
        return poster;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getLength() {
        return length;
    }

    public String getCreated_at() {
        return created_at;
    }
}
