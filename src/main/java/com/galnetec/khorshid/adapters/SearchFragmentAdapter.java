/*
 * Supplies a ViewPager with two fixed SearchFragment pages, both built in the constructor: page 0
 * searches with type "aya" and page 1 with type "sura".
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnetec.khorshid.fragments.SearchFragment;

public class SearchFragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    Activity activity;

    public SearchFragmentAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
        fragments = new Fragment[2];
        SearchFragment ayaSearchFragment = new SearchFragment();
        ayaSearchFragment.setType("aya");
        fragments[0] = ayaSearchFragment;

        SearchFragment suraSearchFragment = new SearchFragment();
        suraSearchFragment.setType("sura");
        fragments[1] = suraSearchFragment;
    }

    /**
     * position must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
