/*
 * Watches the onboarding pager and reports each page change that follows a user drag as an
 * analytics event, with the page it came from and the page it reached. It shares swipe and
 * lastPage with OnBoardingActivity: the scroll state sets swipe, and each selection clears it and
 * records the new page.
 */
package com.galnetec.khorshid.activities;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.valreto.analytics.Event;

import org.json.JSONException;
import org.json.JSONObject;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final OnBoardingActivity activity;

    PageChangeListener(OnBoardingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.viewPager.setCurrent(position);
        Log.e("POST", String.valueOf(position));

        // report page changes caused by a user swipe
        if (activity.swipe) {
            activity.swipe = false;
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("sub_type","swipe");
                jsonObject.put("from", activity.lastPage);
                jsonObject.put("to", position);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            Event.sendEvent(activity, "", "otp",jsonObject );
        }
        // Updated on every selection, including setCurrentItem calls made from code, so the next
        // swipe report starts from the page actually shown.
        activity.lastPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("STATE",String.valueOf(state));
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so only a finger drag arms the report.
        if (state == 1)
            activity.swipe = true;
    }
}
