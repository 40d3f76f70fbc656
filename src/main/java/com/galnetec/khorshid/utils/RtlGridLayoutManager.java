/*
 * A GridLayoutManager that always reports a right-to-left layout, so cells fill each row from the
 * right edge.
 */
package com.galnetec.khorshid.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning true unconditionally ignores the RecyclerView's own layout direction, so the
     * right-to-left order holds even under left-to-right locales.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
