package com.galnetec.khorshid.interfaces;

/**
 * Callback with the no-argument method UpdateData, which returns nothing.
 */
public interface UpdateData {
    void UpdateData();
}
