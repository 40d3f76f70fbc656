/*
 * Mutable holder of a drawer entry's name, icon and type strings, set and read through plain
 * accessors with no checks; any field not set reads null.
 */
package com.galnetec.khorshid.models;

/**
 * An entry of the navigation drawer.
 */
public class NavItem {

    private String name;
    private String icon;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
