/*
 * Callback delivering selected tags as a map from integer key to flag.
 */
package com.galnetec.khorshid.interfaces;

import java.util.Map;

public interface LocationFilters {
    void onTagSelected(Map<Integer, Boolean> selectedTags);
}
