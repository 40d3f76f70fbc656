/*
 * Callback delivering the title of a chosen navigation item.
 */
package com.galnetec.khorshid.interfaces;

public interface ChooseNavItem {
    void chooseNavItem(String title);
}
