/*
 * Callback with the no-argument method getCharkhoone, which returns nothing.
 */
package com.galnetec.khorshid.interfaces;

public interface GetCharkhoone {
    void getCharkhoone();
}
