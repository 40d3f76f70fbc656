/*
 * Gson target of a title and a list of PartListResponse items under the part key. With no part key
 * the getter returns null, not an empty list.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyRes {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("part")
    @Expose
    private List<PartListResponse> part;

    public String getTitle() {
        return title;
    }

    public List<PartListResponse> getPart() {
        return part;
    }
}
