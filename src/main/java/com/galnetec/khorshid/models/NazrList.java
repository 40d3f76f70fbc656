/*
 * Serializable wrapper that lets a list of NazrResponse items be serialized as one object; the
 * list is null until it is set.
 */
package com.galnetec.khorshid.models;

import java.io.Serializable;
import java.util.List;

public class NazrList implements Serializable {
    private List<NazrResponse> nazrResponseList;

    public List<NazrResponse> getNazrResponseList() {
        return nazrResponseList;
    }

    public void setNazrResponseList(List<NazrResponse> nazrResponseList) {
        this.nazrResponseList = nazrResponseList;
    }
}
