/*
 * Plain in-memory model for one verse row. It holds numeric position fields, details of the parent
 * chapter stored as text, UI state flags and a styled copy of the text. Every value is set and
 * read through getters and setters, with no validation and no derived values.
 */
package com.galnetec.khorshid.models;

import android.text.SpannedString;

public class Aye {
    /**
     * These ints default to 0 until set, so 0 can't be told apart from a value that was never set.
     */
    private int id , number , interpretationId , parentId , page , parentPartNumber;
    /**
     * These hold view state rather than content, and all three start false.
     */
    private boolean  isPlaying , selected , cursor;
    /**
     * aye starts as an empty string, so getAye returns non-null unless setAye(null) is called; the
     * other strings start null.
     */
    private String topText , subtitle ,  bottomText , parentHasBesm , parentNumber , juz , hizb , aye ="" , parentName;
    /**
     * A styled copy of the text, stored as given and kept separately from aye, so changing one
     * does not update the other.
     */
    private SpannedString spannableString;

    public Aye() {
        cursor = false;
    }

    public String getAye() {
        return aye;
    }

    public void setAye(String aye) {
        this.aye = aye;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getHizb() {
        return hizb;
    }

    public void setHizb(String hizb) {
        this.hizb = hizb;
    }

    public String getJuz() {
        return juz;
    }

    public void setJuz(String juz) {
        this.juz = juz;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getInterpretationId() {
        return interpretationId;
    }

    public void setInterpretationId(int interpretationId) {
        this.interpretationId = interpretationId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The setter is named setPlaying and the getter isPlaying; both act on the isPlaying field.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    /**
     * parentNumber is kept as text, while number and parentPartNumber are ints.
     */
    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * parentHasBesm is a String rather than a boolean, so callers compare text values instead of
     * testing a flag.
     */
    public String getParentHasBesm() {
        return parentHasBesm;
    }

    public void setParentHasBesm(String parentHasBesm) {
        this.parentHasBesm = parentHasBesm;
    }

    public int getParentPartNumber() {
        return parentPartNumber;
    }

    public void setParentPartNumber(int parentPartNumber) {
        this.parentPartNumber = parentPartNumber;
    }

    public boolean isCursor() {
        return cursor;
    }

    public void setCursor(boolean cursor) {
        this.cursor = cursor;
    }

    public SpannedString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannedString spannableString) {
        this.spannableString = spannableString;
    }
}
