/*
 * A ViewPager whose swipe paging can be switched off. While the enabled flag is false, both touch
 * overrides return false without calling ViewPager, so the pager neither takes gestures from its
 * child pages nor scrolls on its own touches. The flag starts true and changes only through
 * setPagingEnabled, which applies from the next touch event. Changing pages from code is not a
 * touch, so it still works.
 */
package com.galnetec.khorshid.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OnBoardingCustomViewPager extends ViewPager {
    private Context context;
    private int current = 0;
    private int last = 50;
    /**
     * Read by both touch overrides. It defaults to true, so a pager inflated from XML behaves like
     * a plain ViewPager until it is disabled.
     */
    private boolean enabled = true;
    float initialXValue;
    int operator;

    public OnBoardingCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, on ACTION_DOWN, declines the whole gesture, so its later move and
        // up events are not sent to this view.
        if (this.enabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the gesture with the children, so controls inside
        // a page stay clickable even though paging is blocked.
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrent(int cur) {
        this.current = cur;
    }

    public void setLast(int last) {
        this.last = last;
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - initialXValue;
                if (diffX > 0) {
                    return false;
                } else if (diffX < 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean isLeft(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - initialXValue;
                if (diffX > 0) {
                    return true;
                } else if (diffX < 0) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }


}
