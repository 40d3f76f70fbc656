/*
 * Supplies a FragmentPagerAdapter with three fixed pages, all built once in the constructor and
 * returned by index.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnetec.khorshid.fragments.UploadVideoFragment;
import com.galnetec.khorshid.fragments.VideoListFragment;

public class VideosFragmentAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;
    Activity activity;

    public VideosFragmentAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
        // Slots are filled out of order: page 0 is the "user" list, page 1 the upload fragment and
        // page 2 the "all" list.
        fragments = new Fragment[3];

        fragments[1] = new UploadVideoFragment();

        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.setType("all");
        fragments[2] = videoListFragment;

        videoListFragment = new VideoListFragment();
        videoListFragment.setType("user");
        fragments[0] = videoListFragment;

    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie in 0 to 2, the range getCount reports.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

}
