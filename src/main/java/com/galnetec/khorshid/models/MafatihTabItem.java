package com.galnetec.khorshid.models;

/**
 * Holds a tab's text, url and selection flag. With no setters or constructor, each field keeps its
 * default (null or false) unless filled by reflection, such as Gson matching by field name.
 */
public class MafatihTabItem {

    private String text;
    private String url;
    private boolean selected;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }
}
