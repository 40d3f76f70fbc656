/*
 * Plain state for one editable text line: its text, whether it may be edited, whether it has
 * focus, and a cursor position, all set by callers.
 */
package com.galnetec.khorshid.models;

public class WillItem {
    private String text;
    /**
     * The field is named Editable with a capital letter, while its accessors are isEditable and
     * setEditable.
     */
    private boolean Editable = false;
    private boolean hasFocus = false;
    /**
     * cursor defaults to 0 and is not checked against the length of text.
     */
    private int cursor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEditable() {
        return Editable;
    }

    public void setEditable(boolean editable) {
        Editable = editable;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
