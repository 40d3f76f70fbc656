/*
 * Callback with the no-argument method editNazr, which returns nothing.
 */
package com.galnetec.khorshid.interfaces;

public interface EditNazr {
    void editNazr();
}
