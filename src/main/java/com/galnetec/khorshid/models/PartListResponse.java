/*
 * Holds one element of the parts arrays that OfflineDatabaseImporter pages through. Each decoded
 * element is handed whole to the Quran or Mafatih database helper. All fields are read-only after
 * Gson fills them.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartListResponse {

    /**
     * These are Integer wrappers, not int, so partId, number and page are null when their key is
     * absent. Any caller that unboxes them must check for null first.
     */
    @SerializedName("part_id")
    @Expose
    private Integer partId;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("number")
    @Expose
    private Integer number;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("top_description")
    @Expose
    private String topDescription;
    /**
     * The translation is a list of strings and the interpretation is a list of integers. Each is
     * null, not empty, when its key is missing.
     */
    @SerializedName("translation")
    @Expose
    private List<String> translation;
    @SerializedName("interpretation")
    @Expose
    private List<Integer> interpretation;
    /**
     * The hizb and juz values arrive as strings, not numbers, and are returned as given.
     */
    @SerializedName("hizb")
    @Expose
    private String hizb;
    @SerializedName("juz")
    @Expose
    private String juz;
    @SerializedName("bottom_description")
    @Expose
    private String bottom_description;
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("category")
    @Expose
    private Category category;

    public Integer getPartId() {
        return partId;
    }

    public String getText() {
        return text;
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getPage() {
        return page;
    }

    public String getTopDescription() {
        return topDescription;
    }

    public List<String> getTranslation() {
        return translation;
    }

    public List<Integer> getInterpretation() {
        return interpretation;
    }

    public String getHizb() {
        return hizb;
    }

    public String getJuz() {
        return juz;
    }

    public String getBottom_description() {
        return bottom_description;
    }

    public String getAuthor() {
        return author;
    }

    public Category getCategory() {
        return category;
    }
}
