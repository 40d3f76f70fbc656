/*
 * Gson model for one entry of the data list in LocationResponse. Gson fills the private fields
 * from their serialized names, and a key missing from the JSON leaves its field null.
 */
package com.galnetec.khorshid.network.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("location")
    @Expose
    private Location location;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Nested location object; getCoordinates returns null when the JSON has no coordinates key.
     */
    public static class Location {

        /**
         * GeoJSON order: longitude first, then latitude.
         */
        @SerializedName("coordinates")
        @Expose
        private List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }
}
