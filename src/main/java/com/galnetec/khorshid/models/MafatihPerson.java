/*
 * Gson model for one vocalist entry. Its four fields are filled from JSON keys that all start with
 * vocalist__, and plain getters and setters expose them.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MafatihPerson {

    /**
     * Any key missing from the JSON leaves its field null.
     */
    @SerializedName("vocalist__username")
    @Expose
    private String vocalistUsername;

    /**
     * vocalistPicture and vocalistPictureUrl come from separate keys and are stored independently;
     * nothing here derives one from the other.
     */
    @SerializedName("vocalist__picture")
    @Expose
    private String vocalistPicture;

    @SerializedName("vocalist__picture_url")
    @Expose
    private String vocalistPictureUrl;

    @SerializedName("vocalist__name")
    @Expose
    private String vocalistName;

    public String getVocalistPictureUrl() {
        return vocalistPictureUrl;
    }

    public void setVocalistPictureUrl(String vocalistPictureUrl) {
        this.vocalistPictureUrl = vocalistPictureUrl;
    }

    public String getVocalistUsername() {
        return vocalistUsername;
    }

    public void setVocalistUsername(String vocalistUsername) {
        this.vocalistUsername = vocalistUsername;
    }

    public String getVocalistPicture() {
        return vocalistPicture;
    }

    public void setVocalistPicture(String vocalistPicture) {
        this.vocalistPicture = vocalistPicture;
    }

    public String getVocalistName() {
        return vocalistName;
    }

    public void setVocalistName(String vocalistName) {
        this.vocalistName = vocalistName;
    }
}
