/*
 * Plain holder of a city's name and coordinates, set and read through accessors with no checks.
 * The coordinates are primitive doubles, so an unset city reads 0.0, 0.0 rather than null.
 */
package com.galnetec.khorshid.models;

public class City {

    private String cityName;
    private double latitude;
    private double longitude;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
