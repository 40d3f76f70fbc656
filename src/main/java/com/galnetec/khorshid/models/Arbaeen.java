/*
 * Plain holder of one place's name, coordinates and category id, filled through setters with no
 * checks, so any value is kept as given.
 */
package com.galnetec.khorshid.models;

/**
 * A place of the offline map, read from the locations database.
 */
public class Arbaeen {

    private String name;
    /**
     * Latitude and longitude are primitive doubles, so an unset place reads 0.0, 0.0 rather than
     * null.
     */
    private double latitude;
    private double longitude;
    /**
     * An int, so a place whose category was never set reads as category 0.
     */
    private int categoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
