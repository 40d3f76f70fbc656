package com.galnetec.khorshid.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The switchable pager of the video and memory tabs: the same pager the onboarding uses.
 */
public class CustomViewPager extends OnBoardingCustomViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
