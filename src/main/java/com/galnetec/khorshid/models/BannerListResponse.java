/*
 * Gson model for one banner entry. Each public field is filled from the JSON key named in its
 * SerializedName, and the camelCase getters and setters read and write the same snake_case fields.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerListResponse {
    /**
     * id and type_id are primitive ints, so a missing key leaves them 0; the String fields stay
     * null instead.
     */
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("photo")
    @Expose
    public String photo;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("place_type")
    @Expose
    public String place_type;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("show_type")
    @Expose
    public String show_type;
    @SerializedName("place_category")
    @Expose
    public String place_category;
    @SerializedName("type_id")
    @Expose
    public int type_id;

    /**
     * Returns the int id boxed as an Integer; setId unboxes its argument, so setId(null) throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads place_type, the field that Gson fills from the place_type key.
     */
    public String getPlaceType() {
        return place_type;
    }

    public void setPlaceType(String place_type) {
        this.place_type = place_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShowType() {
        return show_type;
    }

    public void setShowType(String show_type) {
        this.show_type = show_type;
    }

    public String getPlaceCategory() {
        return place_category;
    }

    public void setPlaceCategory(String place_category) {
        this.place_category = place_category;
    }


    public int getTypeId() {
        return type_id;
    }

    /**
     * Same rule as setId: the value is stored as a primitive, so it can never be null.
     */
    public void setTypeId(int type_id) {
        this.type_id = type_id;
    }
}
