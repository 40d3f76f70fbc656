package com.galnetec.khorshid.interfaces;

/**
 * Callback with the no-argument method NextPage, which returns nothing.
 */
public interface NextPage {
    void NextPage();
}
