// Stand-in for Spotlight (1.x): a full-screen overlay with a clear circle over each target in turn; a touch moves on or closes it.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Spotlight {
    private final Activity activity;
    private final List<SimpleTarget> targets = new ArrayList<>();
    private int overlayColor = 0xCC000000;
    private long duration = 1000L;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private boolean closedOnTouchedOutside = true;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public void start() {
        if (targets.isEmpty()) return;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay(activity);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.showTarget(0);
        overlay.setAlpha(0f);
        // Only the overlay fades in, and the circle shows at full size at once, whereas the
        // library grows the circle with this duration and interpolator.
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();
    }

    private class Overlay extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int current;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setColor(Color.TRANSPARENT);
        }

        void showTarget(int index) {
            current = index;
            SimpleTarget target = targets.get(index);
            removeAllViews();
            if (target.view.getParent() != null) ((ViewGroup) target.view.getParent()).removeView(target.view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The texts go below the circle, or above it when the circle is in the lower half.
            int height = ((View) getParent()).getHeight();
            if (target.point.y > height / 2f) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = (int) (height - target.point.y + target.radius);
            } else {
                params.topMargin = (int) (target.point.y + target.radius);
            }
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            target.view.setPadding(padding, padding, padding, padding);
            addView(target.view, params);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            SimpleTarget target = targets.get(current);
            canvas.drawCircle(target.point.x, target.point.y, target.radius, clearPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (closedOnTouchedOutside && event.getAction() == MotionEvent.ACTION_UP) {
                // The next circle appears at once, whereas the library first animates the current
                // circle away.
                if (current + 1 < targets.size()) showTarget(current + 1);
                else close();
            }
            return true;
        }

        private void close() {
            animate().alpha(0f).setDuration(duration).setInterpolator(animation).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (getParent() != null) ((ViewGroup) getParent()).removeView(Overlay.this);
                }
            }).start();
        }
    }
}
