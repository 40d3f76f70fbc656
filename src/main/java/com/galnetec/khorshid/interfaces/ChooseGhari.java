/*
 * Callback with the no-argument method chooseGhari, which returns nothing.
 */
package com.galnetec.khorshid.interfaces;

public interface ChooseGhari {
    void chooseGhari();
}
