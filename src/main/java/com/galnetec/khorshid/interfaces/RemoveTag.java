package com.galnetec.khorshid.interfaces;

/**
 * Callback delivering the name of a tag to remove.
 */
public interface RemoveTag {
    void removeTag(String tagName);
}
