/*
 * Mutable holder of a category's id, title, type and icon url, filled through setters; url can be
 * written but has no getter here.
 */
package com.galnetec.khorshid.models;

/**
 * A media category of the first media page; url is its icon.
 */
public class AudioAndVideoCategory {

    private int id;
    private String title;
    private String type;
    private String url;

    public int getId() {
        return id;
    }

    /**
     * Takes a boxed Integer and unboxes it into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
