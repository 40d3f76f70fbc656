/*
 * Feeds a ViewPager with three fixed onboarding fragments and gives a page indicator an icon for
 * each page. The fragments are created once in the constructor, and getItem hands back those same
 * instances for positions 0 to 2.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.fragments.PromotionOnBoardingFragment1Old;
import com.galnetec.khorshid.fragments.PromotionOnBoardingFragment2Old;
import com.galnetec.khorshid.fragments.PromotionOnBoardingFragment3Old;
import com.galnetec.khorshid.interfaces.NextPage;
import com.viewpagerindicator.IconPagerAdapter;

public class OnBoardingPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * The array holds five identical entries; with three pages, getIconResId reaches only indexes
     * 0 to 2.
     */
    int[] icons = {R.drawable.onboarding, R.drawable.onboarding, R.drawable.onboarding, R.drawable.onboarding, R.drawable.onboarding};
    private Fragment[] fragments;
    Activity activity;

    public OnBoardingPagerAdapter(FragmentManager fm, Activity activity, NextPage nextPage) {
        super(fm);
        this.activity = activity;
        // The page count comes from this array's length, so adding a page means growing it and
        // setting the new slot.
        fragments = new Fragment[3];
        fragments[0] = new PromotionOnBoardingFragment1Old();
        fragments[1] = new PromotionOnBoardingFragment2Old();
        fragments[2] = new PromotionOnBoardingFragment3Old();
    }

    @Override
    public Fragment getItem(int i) {
        // i must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public int getIconResId(int index) {
        try {
            // The index wraps by the page count, so index 4 gives 4 % 3 = 1. A negative index
            // stays negative (-1 % 3 = -1), the array access throws, and the catch returns 0.
            index = index % getCount();
            return icons[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
