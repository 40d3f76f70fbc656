/*
 * Holds one entry decoded by Gson from a JSON object: a name, a latitude and longitude, a meal, a
 * day and an address. Each value is read back through a getter, and the class has no setters.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NazriResponse {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    @SerializedName("meal")
    @Expose
    private String meal;
    @SerializedName("day")
    @Expose
    private int day;
    @SerializedName("address")
    @Expose
    private String address;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMeal() {
        return meal;
    }

    public int getDay() {
        return day;
    }

    public String getAddress() {
        return address;
    }
}
