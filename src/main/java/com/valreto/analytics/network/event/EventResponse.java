/*
 * Holds the reply to an event post, filled by Gson from the named keys. It matches
 * ClientDetailResponse's fields minus username, plus a numeric type.
 */
package com.valreto.analytics.network.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class EventResponse {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("client")
    @Expose
    private Integer client;
    @SerializedName("application")
    @Expose
    private Integer application;
    @SerializedName("detail")
    @Expose
    private JSONObject detail;
    /**
     * Boxed Integer, so a missing key leaves it null rather than zero.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("created")
    @Expose
    private String created;
}
