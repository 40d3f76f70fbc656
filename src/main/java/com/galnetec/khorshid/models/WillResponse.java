/*
 * Decodes the content and created_at keys into two read-only strings. The creation time stays an
 * unparsed string.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WillResponse {

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
