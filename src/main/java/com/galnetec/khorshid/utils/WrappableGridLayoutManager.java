package com.galnetec.khorshid.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid whose height follows its rows, for a RecyclerView inside a wrap_content panel (the map
 * filter): the support GridLayoutManager measures its children itself when the RecyclerView wraps
 * its content.
 */
public class WrappableGridLayoutManager extends GridLayoutManager {

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
