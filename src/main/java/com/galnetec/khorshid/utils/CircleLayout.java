package com.galnetec.khorshid.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a circle, the first one at the top, and reports a tap on a child
 * to the OnItemClickListener.
 */
public class CircleLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener onItemClickListener;

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v);
            }
        });
    }

    public void removeAllView() {
        removeAllViews();
    }

    /**
     * Angle of the first child, in degrees clockwise from the top.
     */
    protected float getStartAngle() {
        return 0;
    }

    /**
     * Horizontal centre of the circle for the given width.
     */
    protected int getCenterX(int width) {
        return width / 2;
    }

    /**
     * Radius of the circle; fit is the largest that keeps every item inside the view.
     */
    protected int getRadius(int fit, int count, int childMax) {
        return fit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int side = Math.min(width, height);
        // Each item gets at most a quarter of the circle's diameter.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(side / 4, 0), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int cx = getCenterX(r - l);
        int cy = (b - t) / 2;
        int childMax = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            childMax = Math.max(childMax, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int radius = getRadius(Math.max(Math.min((r - l) / 2, cy) - childMax / 2, 0), count, childMax);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(getStartAngle() + 360.0 * i / count);
            int x = cx + (int) (radius * Math.sin(angle));
            int y = cy - (int) (radius * Math.cos(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }
}
