/*
 * Supplies a fixed set of pager pages built once in the constructor and chosen by type. For
 * "queue" it makes two QuranDownloadManagerFragment pages titled from the first two array entries.
 * For any other type it makes a QuranDownloadManagerQueueFragment of type "quran", followed by two
 * QuranDownloadManagerFragment pages titled from entries 1 and 2. updateData and killPlayer each
 * forward to the pages for only one of the two layouts.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnetec.khorshid.fragments.QuranDownloadManagerFragment;
import com.galnetec.khorshid.fragments.QuranDownloadManagerQueueFragment;

public class QuranDownloadManagerFragmentAdapter extends FragmentPagerAdapter {

    Activity activity;

    private Fragment[] fragments;
    String type;

    /**
     * The array must hold at least two titles for "queue" and at least three otherwise, or
     * indexing throws ArrayIndexOutOfBoundsException. Entry 0 is not read outside "queue".
     */
    public QuranDownloadManagerFragmentAdapter(FragmentManager fm, Activity activity, String type, String[] fragmentsToAdd) {
        super(fm);
        this.activity = activity;
        this.type = type;
        if (type.equals("queue")) {

            fragments = new Fragment[2];
            QuranDownloadManagerFragment quranDownloadManagerFragment = new QuranDownloadManagerFragment();
            quranDownloadManagerFragment.setType(type);
            quranDownloadManagerFragment.setTitle(fragmentsToAdd[0]);
            fragments[0] = quranDownloadManagerFragment;

            QuranDownloadManagerFragment quranDownloadManagerFragment1 = new QuranDownloadManagerFragment();
            quranDownloadManagerFragment1.setType(type);
            quranDownloadManagerFragment1.setTitle(fragmentsToAdd[1]);
            fragments[1] = quranDownloadManagerFragment1;
        } else {
            fragments = new Fragment[3];
            QuranDownloadManagerQueueFragment quranDownloadManagerQueueFragment = new QuranDownloadManagerQueueFragment();
            quranDownloadManagerQueueFragment.setType("quran");
            fragments[0] = quranDownloadManagerQueueFragment;

            QuranDownloadManagerFragment quranDownloadManagerFragment1 = new QuranDownloadManagerFragment();
            quranDownloadManagerFragment1.setType(type);
            quranDownloadManagerFragment1.setTitle(fragmentsToAdd[1]);
            fragments[1] = quranDownloadManagerFragment1;

            QuranDownloadManagerFragment quranDownloadManagerFragment2 = new QuranDownloadManagerFragment();
            quranDownloadManagerFragment2.setType(type);
            quranDownloadManagerFragment2.setTitle(fragmentsToAdd[2]);
            fragments[2] = quranDownloadManagerFragment2;
        }
    }

    /**
     * Returns the instance built in the constructor rather than a new one. A position outside 0 to
     * length minus 1 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Only the "queue" layout is updated. There every page is a QuranDownloadManagerFragment, so
     * the cast holds.
     */
    public void updateData() {

        if (type.equals("queue"))
            for (int i = 0; i < fragments.length; i++) {
                ((QuranDownloadManagerFragment) fragments[i]).updateData();
            }
    }

    public void killPlayer() {

        // The first page is a queue fragment and fails the cast, which is caught
        if (!type.equals("queue"))
            for (int i = 0; i < fragments.length; i++) {
                try {
                    ((QuranDownloadManagerFragment) fragments[i]).killPlayer();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

    }


}
