/*
 * Callback with one no-argument method, getMoreData, which returns nothing.
 */
package com.galnetec.khorshid.interfaces;

public interface GetMoreData {
    void getMoreData();
}
