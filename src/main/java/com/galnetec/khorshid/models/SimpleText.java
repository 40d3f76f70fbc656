/*
 * Holds one title string, with no JSON annotations, set and read through plain accessors.
 */
package com.galnetec.khorshid.models;

public class SimpleText {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
