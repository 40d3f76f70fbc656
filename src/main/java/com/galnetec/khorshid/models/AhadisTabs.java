/*
 * Holds one tab's title and its two drawable resource ids, and hands them to the tab layout
 * through the CustomTabEntity getters. The setters must run before the layout reads the tab, or it
 * gets a null title and icon ids of 0.
 */
package com.galnetec.khorshid.models;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of the CommonTabLayout: its title and its selected and unselected icon resources.
 */
public class AhadisTabs implements CustomTabEntity {

    private String title;
    private int icon;
    private int iconNotSelected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconNotSelected(int iconNotSelected) {
        this.iconNotSelected = iconNotSelected;
    }

    @Override
    public String getTabTitle() {
        // Returns the same field as getTitle, so both getters always agree.
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return icon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return iconNotSelected;
    }
}
