/*
 * Gson target of one vow item that is read-only apart from its done flag, and Serializable. equals
 * and hashCode both use only id, so two objects with the same id are equal and hash alike,
 * whatever their title or done state.
 */
package com.galnetec.khorshid.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Equal by id, so a reloaded page does not list a vow twice.
 */
public class NazrResponse implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("is_done")
    @Expose
    private boolean isDone;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public boolean getIsDone() {
        return isDone;
    }

    /**
     * The only setter, so the done state is the one field a caller can change after parsing;
     * changing it leaves equality untouched.
     */
    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false; an instance of a subclass with
        // the same id also counts as equal.
        return o instanceof NazrResponse && ((NazrResponse) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id itself, so objects equal by id share a hash; for example, id 42 hashes to 42.
        return id;
    }
}
