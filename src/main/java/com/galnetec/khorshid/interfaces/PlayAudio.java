package com.galnetec.khorshid.interfaces;

/**
 * Callback delivering name, persian, sound, image and id strings to playAudio.
 */
public interface PlayAudio {
    void playAudio(String name,String persian, String sound, String image, String id);
}
