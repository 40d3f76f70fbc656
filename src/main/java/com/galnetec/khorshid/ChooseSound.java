/*
 * Callback through which a chosen sound's description, sound and file location pass.
 */
package com.galnetec.khorshid;

public interface ChooseSound {
    void choose(String description, String sound, String fileLocation);
}
