/*
 * Serializable Gson model for a subcategory item. Its id, title, poster, subset number, vocalist
 * and origin URL are read from the keys in its annotations.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is an Integer or a String, so Java serialization needs no other Serializable types.
 */
public class Subcategory implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("poster")
    @Expose
    private String poster;

    /**
     * subsetNumber is an Integer, so it stays null when subset_number is missing.
     */
    @SerializedName("subset_number")
    @Expose
    private Integer subsetNumber;

    /**
     * vocalist is a single String from the vocalist key, not a MafatihPerson object.
     */
    @SerializedName("vocalist")
    @Expose
    private String vocalist;

    @SerializedName("origin_url")
    @Expose
    private String originUrl;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public Integer getSubsetNumber() {
        return subsetNumber;
    }

    public void setSubsetNumber(Integer subsetNumber) {
        this.subsetNumber = subsetNumber;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public String getVocalist() {
        return vocalist;
    }

    public void setVocalist(String vocalist) {
        this.vocalist = vocalist;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
