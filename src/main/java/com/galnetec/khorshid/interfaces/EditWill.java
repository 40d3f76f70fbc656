/*
 * Callback delivering an item's id, title and description for editing.
 */
package com.galnetec.khorshid.interfaces;

public interface EditWill {
    void editWill(int id, String title, String description);
}
