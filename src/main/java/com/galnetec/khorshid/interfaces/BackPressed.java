/*
 * Callback with one no-argument method, backPressed, that returns nothing.
 */
package com.galnetec.khorshid.interfaces;

public interface BackPressed {
    void backPressed();
}
