/*
 * Gson target of one saved memory, which wraps a full ContentInfoRes under content together with
 * its own id, creation time, favourite flag and memory date. Both dates stay raw strings.
 */
package com.galnetec.khorshid.models;

import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemoryResponse {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("content")
    @Expose
    private ContentInfoRes content;
    /**
     * The field is named isFavorite while its JSON key is is_favorite; a missing key reads false.
     */
    @SerializedName("is_favorite")
    @Expose
    private boolean isFavorite;
    @SerializedName("memory_date")
    @Expose
    private String memoryDate;

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ContentInfoRes getContent() {
        return content;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getMemoryDate() {
        return memoryDate;
    }
}
