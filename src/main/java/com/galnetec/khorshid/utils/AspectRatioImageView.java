/*
 * An image view that takes its width from the parent's measure spec and sets its height to keep
 * the drawable's intrinsic aspect ratio.
 */
package com.galnetec.khorshid.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 300 with a 200×100 drawable gives 300 * 100 / 200 = 150. The
        // height spec is ignored.
        final int height = width * getDrawable().getIntrinsicHeight()
                / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }

}
