/*
 * Decodes only the text key of a JSON object, and Gson ignores any other keys in the response.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartResponse {

    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }
}
