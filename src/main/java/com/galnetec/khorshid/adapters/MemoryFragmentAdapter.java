/*
 * Supplies three MemoryListFragment pages to a ViewPager, typed "all", "best" and "user" at
 * positions 0, 1 and 2. All three are created once in the constructor. getItem hands back the same
 * instance for a position, and getCount stays at three.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnetec.khorshid.fragments.MemoryListFragment;

public class MemoryFragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    Activity activity;

    public MemoryFragmentAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
        fragments = new Fragment[3];
        MemoryListFragment first = new MemoryListFragment();
        first.setType("all");
        this.fragments[0] = first;
        MemoryListFragment second = new MemoryListFragment();
        second.setType("best");
        this.fragments[1] = second;
        MemoryListFragment third = new MemoryListFragment();
        third.setType("user");
        this.fragments[2] = third;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }


}
