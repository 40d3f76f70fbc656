/*
 * Gson model for the top-level location reply: the data array becomes a list of Data, or null when
 * the key is absent.
 */
package com.galnetec.khorshid.network.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationResponse {

    @SerializedName("data")
    @Expose
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
