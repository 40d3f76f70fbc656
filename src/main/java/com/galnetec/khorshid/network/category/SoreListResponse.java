/*
 * Holds one list entry that Gson fills from a JSON object. Each annotated field takes the JSON key
 * named in its @SerializedName. The getters and setters read and write those fields with no checks
 * or conversion. A few fields have no annotations and are meant to be set by app code after
 * parsing.
 */
package com.galnetec.khorshid.network.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SoreListResponse {

    @SerializedName("id")
    @Expose
    private Integer soreListId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private String icon;

    @SerializedName("icon_id")
    @Expose
    private String iconID;
    @SerializedName("region_type")
    @Expose
    private String region_type;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Starts as false, so an entry whose JSON has no is_bookmark key reads as not bookmarked.
     * Because the field is a boxed Boolean, setIsBookmark(null) can still leave it null.
     */
    @SerializedName("is_bookmark")
    @Expose
    private Boolean is_bookmark = false;

    /**
     * juz and hizb stay null, not empty, when their keys are absent, so callers must check for
     * null before iterating.
     */
    @SerializedName("juz")
    @Expose
    private List<String> juz;
    @SerializedName("hizb")
    @Expose
    private List<String> hizb;
    /**
     * Primitive fields like this one fall back to 0 or false when their key is missing. The boxed
     * soreListId stays null in that case.
     */
    @SerializedName("part_number")
    @Expose
    private int part_number;

    @SerializedName("has_voice")
    @Expose
    private boolean has_voice;
    @SerializedName("has_besm")
    @Expose//bismellah
    private boolean has_besm;

    @SerializedName("has_child")
    @Expose
    private boolean has_child;
    @SerializedName("has_sub")
    @Expose
    private boolean has_sub;

    @SerializedName("order")
    @Expose
    private int order;

    @SerializedName("number")
    @Expose
    private int number;

    @SerializedName("compress_size")
    @Expose
    private int compressSize;
    private int parentID;
    private String partType;

    public boolean selected;

    /**
     * Reads the field bound to the "type" JSON key, which getType does not return.
     */
    public String getMediaType() {
        return type;
    }

    public void setMediaType(String media_type) {
        this.type = media_type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getName() {
        return this.name;

    }

    public void setName(String name) {
        this.name = name;

    }

    public void setSoreListId(Integer soreListId) {
        this.soreListId = soreListId;
    }

    public Integer getSoreListId() {
        return this.soreListId;

    }

    /**
     * Returns region_type, not the "type" key. setType and setMediaType therefore write two
     * different fields.
     */
    public String getType() {
        return this.region_type;
    }

    public void setType(String type) {
        this.region_type = type;

    }

    public void setIsBookmark(Boolean bookmark) {
        this.is_bookmark = bookmark;
    }

    /**
     * Callers that unbox this value should guard against a null passed to setIsBookmark.
     */
    public Boolean getIsBookmark() {
        return this.is_bookmark;
    }


    public List<String> getJuz() {
        return juz;
    }

    public void setJuz(List<String> juz) {
        this.juz = juz;
    }

    public List<String> getHizb() {
        return hizb;
    }

    public void setHizb(List<String> hizb) {
        this.hizb = hizb;
    }


    public int getPart_number() {
        return part_number;
    }

    public void setPart_number(int part_number) {
        this.part_number = part_number;
    }


    public boolean getHas_besm() {
        return has_besm;
    }

    public void setHas_besm(boolean has_besm) {
        this.has_besm = has_besm;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public boolean isHas_child() {
        return has_child;
    }

    public void setHas_child(boolean has_child) {
        this.has_child = has_child;
    }

    public boolean isHas_sub() {
        return has_sub;
    }

    public void setHas_sub(boolean has_sub) {
        this.has_sub = has_sub;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getPartType() {
        return partType;
    }

    public void setPartType(String partType) {
        this.partType = partType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isHas_voice() {
        return has_voice;
    }

    public void setHas_voice(boolean has_voice) {
        this.has_voice = has_voice;
    }


    public int getCompressSize() {
        return compressSize;
    }

    public void setCompressSize(int compressSize) {
        this.compressSize = compressSize;
    }
}
