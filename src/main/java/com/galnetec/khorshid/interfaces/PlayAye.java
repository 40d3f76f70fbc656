package com.galnetec.khorshid.interfaces;

/**
 * Callback delivering an integer id to its playAye method.
 */
public interface PlayAye {
    void playAye(int id);
}
