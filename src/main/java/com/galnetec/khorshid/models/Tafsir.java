/*
 * Holds one text string, with no JSON annotations, set and read through plain accessors.
 */
package com.galnetec.khorshid.models;

public class Tafsir {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
