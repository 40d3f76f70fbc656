/*
 * Builds the two pages of a download-manager pager and forwards refresh and stop-playback calls to
 * them. The constructor picks the pages by the type string. "queue" gives two
 * QuranDownloadManagerFragment pages typed "queue_mafatih". Any other value gives a
 * QuranDownloadManagerQueueFragment typed "mafatih", then a QuranDownloadManagerFragment carrying
 * the given type. The pager reads the pages through getItem and getCount, and updateData and
 * killPlayer act on the same array depending on that type.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnetec.khorshid.fragments.QuranDownloadManagerFragment;
import com.galnetec.khorshid.fragments.QuranDownloadManagerQueueFragment;

public class MafatihDownloadManagerFragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    Activity activity;
    String type;

    /**
     * type must be non-null because it is compared with equals. titles needs at least two entries:
     * the "queue" branch reads titles[0] and titles[1], while the other branch reads only
     * titles[1] and leaves the first page untitled.
     */
    public MafatihDownloadManagerFragmentAdapter(FragmentManager fm, Activity activity, String type, String titles[]) {
        super(fm);
        this.activity = activity;
        this.type = type;
        if (type.equals("queue")) {
            fragments = new Fragment[2];
            QuranDownloadManagerFragment first = new QuranDownloadManagerFragment();
            first.setType("queue_mafatih");
            first.setTitle(titles[0]);
            this.fragments[0] = first;
            QuranDownloadManagerFragment second = new QuranDownloadManagerFragment();
            second.setType("queue_mafatih");
            second.setTitle(titles[1]);
            this.fragments[1] = second;
        } else {
            fragments = new Fragment[2];
            QuranDownloadManagerQueueFragment first = new QuranDownloadManagerQueueFragment();
            first.setType("mafatih");
            this.fragments[0] = first;
            QuranDownloadManagerFragment second = new QuranDownloadManagerFragment();
            second.setType(type);
            second.setTitle(titles[1]);
            this.fragments[1] = second;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public void updateData() {
        // Only the "queue" layout refreshes, and there both slots hold
        // QuranDownloadManagerFragment, so these casts hold.
        if (type.equals("queue")){
            for (int i = 0; i < fragments.length; i++) {
                ((QuranDownloadManagerFragment) fragments[i]).updateData();
            }
        }
    }

    public void killPlayer() {
        // For any type other than "queue", a slot whose fragment is not a
        // QuranDownloadManagerFragment makes the cast throw. The catch prints the trace and the
        // loop goes on, so the other page still gets killPlayer.
        if (!type.equals("queue")){
            for (int i = 0; i < fragments.length; i++) {
                try {
                    ((QuranDownloadManagerFragment) fragments[i]).killPlayer();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
