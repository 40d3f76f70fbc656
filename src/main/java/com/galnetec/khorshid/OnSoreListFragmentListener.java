/*
 * Callback for a like change on a SoreListResponse item, with a type string.
 */
package com.galnetec.khorshid;

import com.galnetec.khorshid.network.category.SoreListResponse;

public interface OnSoreListFragmentListener {

        void onSoreLikeChange(SoreListResponse item, boolean like, String type);
}
