/*
 * Category record filled by Gson from JSON and marked @Table so the com.orm library can store it
 * as a table row. Scalar fields are both read from JSON and stored as columns. The list fields
 * carry @Ignore, so they come from JSON but stay out of the table.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

@Table
public class Category {

    /**
     * The JSON key id is stored in categoryId, not in a field named id.
     */
    @SerializedName("id")
    @Expose
    private Integer categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("number")
    @Expose
    private Integer number;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("parent")
    @Expose
    @Ignore
    private List<Integer> parent;
    /**
     * This key is camelCase while the others are snake_case, so it must match the server's exact
     * spelling.
     */
    @SerializedName("categoryOrder")
    @Expose
    private Integer categoryOrder;
    @SerializedName("region_type")
    @Expose
    private String regionType;
    /**
     * Boolean and Integer wrappers stay null when their key is missing, unlike primitives, which
     * would default to false or 0.
     */
    @SerializedName("is_bookmark")
    @Expose
    private Boolean isBookmark;
    @SerializedName("juz")
    @Expose
    @Ignore
    private List<String> juz;
    @SerializedName("hizb")
    @Expose
    @Ignore
    private List<String> hizb;
    @SerializedName("part_number")
    @Expose
    private Integer partNumber;
    @SerializedName("has_besm")
    @Expose
    private Boolean hasBesm;
    /**
     * icon is declared Object, so Gson fills it with whatever JSON shape arrives (string, number,
     * map or list), and callers must check its runtime type.
     */
    @SerializedName("icon")
    @Expose
    private Object icon;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getParent() {
        return parent;
    }

    public void setParent(List<Integer> parent) {
        this.parent = parent;
    }

    public Integer getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(Integer categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public String getRegionType() {
        return regionType;
    }

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }

    public Boolean getIsBookmark() {
        return isBookmark;
    }

    public void setIsBookmark(Boolean isBookmark) {
        this.isBookmark = isBookmark;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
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

    public Integer getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(Integer partNumber) {
        this.partNumber = partNumber;
    }

    public Boolean getHasBesm() {
        return hasBesm;
    }

    public void setHasBesm(Boolean hasBesm) {
        this.hasBesm = hasBesm;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }
}
