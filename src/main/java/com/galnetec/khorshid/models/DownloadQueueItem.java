/*
 * Mutable record of one queued file, filled and read through plain getters and setters with no
 * checks. status is free text, so any value a caller sets is kept; selected only marks the item in
 * a list.
 */
package com.galnetec.khorshid.models;

/**
 * A file in the download queue, kept in the local database.
 */
public class DownloadQueueItem {

    /**
     * itemId and downloadId are separate ints, and both read 0 until set.
     */
    private int itemId;
    private String name;
    private String ghari;
    private String url;
    private String status;
    private int downloadId;
    /**
     * An int, so it holds values only up to Integer.MAX_VALUE (2147483647).
     */
    private int size;
    private boolean selected;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGhari() {
        return ghari;
    }

    public void setGhari(String ghari) {
        this.ghari = ghari;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
