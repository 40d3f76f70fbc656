/*
 * Read-only Gson target of one poem's title, text, interpretation and link. Each is a string that
 * reads null when its key is missing, and with no setters the values come only from the JSON.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HafezPoem {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("interpretation")
    @Expose
    private String interpretation;
    @SerializedName("link")
    @Expose
    private String link;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public String getLink() {
        return link;
    }
}
