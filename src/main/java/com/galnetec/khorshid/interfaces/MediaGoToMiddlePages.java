package com.galnetec.khorshid.interfaces;

/**
 * Callback with the no-argument method goToMiddlePage, which returns nothing.
 */
public interface MediaGoToMiddlePages {
    void goToMiddlePage();
}
