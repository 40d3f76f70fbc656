/*
 * Mutable holder of one chapter's id, names, type, part position and flags, filled through setters
 * with no checks. partNum and parts are separate ints, both 0 until set.
 */
package com.galnetec.khorshid.models;

/**
 * A chapter of the prayer book or hadith lists, kept in the local database.
 */
public class Bab {

    private int id;
    private String name;
    /**
     * Write-only here: set through setParentName, with no getter in this class.
     */
    private String parentName;
    private String type;
    private int partNum;
    private int parts;
    /**
     * hasChild, hasSub and hasVoice are independent flags read through isHasChild, isHasSub and
     * isHasVoice; all start false.
     */
    private boolean hasChild;
    private boolean hasSub;
    private boolean hasVoice;
    /**
     * Public as well as having accessors, so code can change it directly without going through
     * setSelected.
     */
    public boolean selected;

    public int getId() {
        return id;
    }

    /**
     * Unboxes the Integer argument, so null throws a NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPartNum() {
        return partNum;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public int getParts() {
        return parts;
    }

    public void setParts(int parts) {
        this.parts = parts;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
