/*
 * Plain chapter model with no Gson annotations, filled through setters. It has most of Category's
 * fields, but hasBesm, number and part_number are primitives.
 */
package com.galnetec.khorshid.models;

import java.util.List;

public class Sore {
    private Integer id ;
    private String soreName , soreType;
    /**
     * The setters store the list reference as given, so later changes the caller makes to the list
     * show through.
     */
    private List<String> juz , hizb;
    /**
     * is_bookmark is a Boolean object, so getBookmark can return null, while hasBesm defaults to
     * false.
     */
    private Boolean is_bookmark;
    private boolean hasBesm;
    /**
     * These default to 0, and passing a null Integer to setNumber or setPart_number throws
     * NullPointerException on unboxing.
     */
    private int number , part_number;


    public String getSoreName() {
        return soreName;
    }

    public void setSoreName(String soreName) {
        this.soreName = soreName;
    }

    public String getSoreType() {
        return soreType;
    }

    public void setSoreType(String soreType) {
        this.soreType = soreType;
    }

    public Boolean getBookmark() {
        return is_bookmark;
    }

    public void setBookmark(Boolean bookmark) {
        is_bookmark = bookmark;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public boolean isHasBesm() {
        return hasBesm;
    }

    public void setHasBesm(boolean hasBesm) {
        this.hasBesm = hasBesm;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
