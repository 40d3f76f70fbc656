package com.galnetec.khorshid.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle of the sub-menu screen (NeynavaActivity): a CircleLayout whose first item sits half a
 * step after the top.
 */
public class CircleLayoutSecond extends CircleLayout {

    public CircleLayoutSecond(Context context) {
        super(context);
    }

    public CircleLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getStartAngle() {
        return getChildCount() == 0 ? 0 : 180f / getChildCount();
    }
}
