/*
 * Callback delivering the file path of a chosen photo.
 */
package com.galnetec.khorshid.interfaces;

public interface ChoosePhoto {
    void choosePhoto(String photoPath);
}
