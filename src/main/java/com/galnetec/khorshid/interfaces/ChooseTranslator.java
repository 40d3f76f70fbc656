/*
 * Callback delivering the integer id of a chosen translator.
 */
package com.galnetec.khorshid.interfaces;

public interface ChooseTranslator {
    void chooseTranslator(int id);
}
