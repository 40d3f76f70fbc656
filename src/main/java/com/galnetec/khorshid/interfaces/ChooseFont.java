/*
 * Callback with separate methods for a chosen Persian or Arabic font id.
 */
package com.galnetec.khorshid.interfaces;

public interface ChooseFont {
    void chooseFontPersian(int fontId);
    void chooseFontArabic(int fontId);
}
