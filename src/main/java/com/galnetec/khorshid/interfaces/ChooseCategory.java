/*
 * Callback delivering a chosen category as its id and title.
 */
package com.galnetec.khorshid.interfaces;

public interface ChooseCategory {
    void chooseCategory(int categoryId, String categoryTitle);
}
