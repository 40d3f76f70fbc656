package com.galnetec.khorshid.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the sub-menu screen (NeynavaActivity), which adds every item three times: a circle
 * around the right edge as wide as the view, whose left half shows, so each item shows at least once.
 * The first item sits half a step after the top.
 */
public class CircleLayoutSecond extends CircleLayout {

    public CircleLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCenterX(int width) {
        return width;
    }

    @Override
    protected int getRadius(int fit, int count, int childMax) {
        return getWidth() - childMax / 2;
    }

    @Override
    protected float getStartAngle() {
        return getChildCount() == 0 ? 0 : 180f / getChildCount();
    }
}
