/*
 * Mutable holder of one category's id, name, icon and type strings plus a selection flag. icon and
 * type have setters only, so this class never hands them back out.
 */
package com.galnetec.khorshid.models;

/**
 * A place category of the offline map; selected marks it in the filter.
 */
public class ArbaeenCategory {

    private int id;
    private String name;
    private String icon;
    private String type;
    /**
     * Starts false; isSelected returns whatever setSelected last stored.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
