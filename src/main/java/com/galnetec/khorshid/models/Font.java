package com.galnetec.khorshid.models;

/**
 * A font choice: name is shown, username names the font file.
 */
public class Font {

    private String name;
    private String username;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
