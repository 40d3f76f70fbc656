/*
 * Holds a notification payload decoded by Gson. Every field except id has a setter, so after
 * decoding the app can overwrite the title, body, subtitle, date, button text and link, mode, type
 * or silence flag before using the object.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    /**
     * The key and the field share the snake_case name task_date, and the accessors keep it too, as
     * getTask_date and setTask_date.
     */
    @SerializedName("task_date")
    @Expose
    private String task_date;
    @SerializedName("btn_link")
    @Expose
    private String btnLink;
    @SerializedName("button_name")
    @Expose
    private String buttonName;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The field is a primitive boolean, so a missing silence key leaves it false.
     */
    @SerializedName("silence")
    @Expose
    private boolean silence;

    /**
     * The id has no setter, so only decoding fills it.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTask_date() {
        return task_date;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public String getBtnLink() {
        return btnLink;
    }

    public void setBtnLink(String btnLink) {
        this.btnLink = btnLink;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * The type field has no getter in this class: it can be written through this method but not
     * read back through the class's own methods.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isSilence() {
        return silence;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }
}
