package com.galnetec.khorshid.models;

/**
 * A toolbox entry: a string resource title and an icon resource.
 */
public class JabeAbzarIcon {

    private Integer title;
    private int icon;
    private String pass;

    public JabeAbzarIcon(Integer title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public Integer getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
