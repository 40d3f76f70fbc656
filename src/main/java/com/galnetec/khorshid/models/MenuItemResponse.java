/*
 * Gson target of one menu entry: display strings for the title, icon, badge and colours, plus
 * type, type_id, partId, sub_type and a lock flag. Of the JSON fields, only the last four strings
 * have setters, so a caller can rewrite them after parsing; pass carries no annotation and is
 * usually set in code.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A menu entry. sub_type is also read under its camel-case name subType.
 */
public class MenuItemResponse {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("icon_color")
    @Expose
    private String iconColor;
    @SerializedName("badge_label")
    @Expose
    private String badgeLabel;
    @SerializedName("badge_color")
    @Expose
    private String badgeColor;
    @SerializedName("background_color")
    @Expose
    private String backgroundColor;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Starts as an empty string, so it stays empty rather than null when type_id is missing; an
     * explicit JSON null still overwrites it with null.
     */
    @SerializedName("type_id")
    @Expose
    private String typeId = "";
    /**
     * Its key is camel-case partId, unlike the snake_case keys around it; like typeId it defaults
     * to an empty string.
     */
    @SerializedName("partId")
    @Expose
    private String partId = "";
    /**
     * Gson accepts either key for this field; if a JSON object holds both, the one read last wins.
     * When written back to JSON, Gson uses sub_type.
     */
    @SerializedName(value = "sub_type", alternate = {"subType"})
    @Expose
    private String subType;
    /**
     * Primitive, so an entry without a lock key reads false.
     */
    @SerializedName("lock")
    @Expose
    private boolean lock;
    private String pass;

    /**
     * id is a primitive int, so a missing key reads 0.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getBadgeLabel() {
        return badgeLabel;
    }

    public String getBadgeColor() {
        return badgeColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public boolean isLock() {
        return lock;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
