/*
 * Holds a person record decoded by Gson, exposed only through getters. Unlike Person, its id is an
 * Integer wrapper, so it can be null. It adds a username, language, file size and count, a demo
 * value and the raio field.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonResponse {

    /**
     * Because this is an Integer, the id is null when the key is absent, whereas Person's int id
     * defaults to 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("picture")
    @Expose
    private String picture;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("raio")
    @Expose
    private String raio;
    /**
     * The file size is kept as a string while the file count is an Integer. Neither is parsed or
     * checked here.
     */
    @SerializedName("file_size")
    @Expose
    private String fileSize;
    @SerializedName("file_number")
    @Expose
    private Integer fileNumber;
    @SerializedName("demo")
    @Expose
    private String demo;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPicture() {
        return picture;
    }

    public String getLanguage() {
        return language;
    }

    public String getRaio() {
        return raio;
    }

    public String getFileSize() {
        return fileSize;
    }

    public Integer getFileNumber() {
        return fileNumber;
    }

    public String getDemo() {
        return demo;
    }
}
