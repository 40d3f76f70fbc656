/*
 * Mutable holder of one person entry of the lists, filled through setters with no checks. Besides
 * identity and media strings it carries two flags, playing and selected, that only the caller
 * keeps in step. partNumber is a boxed Integer and can be null, while fileSize and ratio fall back
 * to 0.
 */
package com.galnetec.khorshid.models;

/**
 * A reciter or translator as the settings and download lists show it.
 */
public class Ghari {

    private int personId;
    private String name;
    private String username;
    private String imageUrl;
    private String demo;
    private int fileSize;
    /**
     * Boxed, so it can hold null as well as a number; unboxing a null partNumber throws a
     * NullPointerException.
     */
    private Integer partNumber;
    /**
     * A double with no range check; any value the caller sets is returned unchanged.
     */
    private double ratio;
    /**
     * playing and selected start false and change only through their setters; nothing here stops
     * several entries from being marked playing at once.
     */
    private boolean playing;
    private boolean selected;

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(Integer partNumber) {
        this.partNumber = partNumber;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
