/*
 * Holds the reply to the client-detail calls. Gson fills each field from the key in its
 * SerializedName. No accessors are declared, so values are set only through reflection.
 */
package com.valreto.analytics.network.client_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ClientDetailResponse {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("username")
    @Expose
    private String username;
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
     * Kept as the raw string from the server; nothing here parses it into a date.
     */
    @SerializedName("created")
    @Expose
    private String created;
}
