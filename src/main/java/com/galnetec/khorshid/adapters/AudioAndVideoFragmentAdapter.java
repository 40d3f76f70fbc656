/*
 * Supplies the tab pages of a ViewPager, one AudioAndVideoFragment per tab. The constructor builds
 * every fragment up front and gives each the shared playback, permission and navigation callbacks.
 * It packs the tab's fields, plus the shared category id and content name, into each fragment's
 * arguments. instantiateItem keeps the array pointing at whichever fragment the FragmentManager
 * actually shows, so updateData and playNext reach the live pages.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.galnetec.khorshid.fragments.AudioAndVideoFragment;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.interfaces.MediaGoToMiddlePages;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.models.AudioAndVideoTabs;

import java.io.Serializable;
import java.util.List;

public class AudioAndVideoFragmentAdapter extends FragmentPagerAdapter {
    List<AudioAndVideoTabs> audioAndVideoTabs;
    Activity activity;
    /**
     * One entry per tab, in tab order; its length is fixed at construction and is the page count.
     */
    private Fragment[] fragments;
    private PlayAudio playAudio;
    private GetPermission getPermission;
    private MediaGoToMiddlePages mediaGoToMiddlePages;

    public AudioAndVideoFragmentAdapter(FragmentManager fm, Activity mActivity, List<AudioAndVideoTabs> audioAndVideoTabs, PlayAudio playAudio, GetPermission getPermission, MediaGoToMiddlePages mediaGoToMiddlePages, int contentId, String contentName) {
        super(fm);
        this.activity = mActivity;
        this.audioAndVideoTabs = audioAndVideoTabs;
        this.playAudio = playAudio;
        this.getPermission = getPermission;
        this.mediaGoToMiddlePages = mediaGoToMiddlePages;
        fragments = new Fragment[audioAndVideoTabs.size()];
        Log.e("COUNT", String.valueOf(audioAndVideoTabs.size()));
        for (int i = 0; i < audioAndVideoTabs.size(); i++) {
            // Callbacks go through setters rather than the bundle, so they live only on this
            // instance and must be set again on any fragment created another way.
            fragments[i] = new AudioAndVideoFragment();
            ((AudioAndVideoFragment) fragments[i]).setPlayAudio(playAudio);
            ((AudioAndVideoFragment) fragments[i]).setMediaGoTo(mediaGoToMiddlePages);
            ((AudioAndVideoFragment) fragments[i]).setGetPermission(getPermission);
            Bundle bundle = new Bundle();
            bundle.putString("title", audioAndVideoTabs.get(i).getTitle());
            bundle.putString("id", audioAndVideoTabs.get(i).getId());
            bundle.putString("type", audioAndVideoTabs.get(i).getType());
            // The tab data is cast to Serializable for the bundle, so getData must return a
            // serializable object or this cast throws.
            bundle.putSerializable("data", (Serializable) audioAndVideoTabs.get(i).getData());
            bundle.putBoolean("isMaddahi", audioAndVideoTabs.get(i).isMaddahi());
            bundle.putBoolean("isAzan", audioAndVideoTabs.get(i).isAzan());
            bundle.putInt("category_id", contentId);
            bundle.putString("contentType", contentName);
            fragments[i].setArguments(bundle);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore, the FragmentManager may hand back a fragment it recreated instead of
        // the one from getItem. Such a fragment keeps its arguments but not the callbacks, so they
        // are set again and the array entry is replaced.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment != fragments[position] && fragment instanceof AudioAndVideoFragment) {
            ((AudioAndVideoFragment) fragment).setPlayAudio(playAudio);
            ((AudioAndVideoFragment) fragment).setMediaGoTo(mediaGoToMiddlePages);
            ((AudioAndVideoFragment) fragment).setGetPermission(getPermission);
            fragments[position] = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return audioAndVideoTabs.get(position).getTitle();
    }

    /**
     * Matches tabs to fragments by index, so the list must hold at least as many entries as there
     * are pages; extra entries are ignored.
     */
    public void updateData(List<AudioAndVideoTabs> audioAndVideoTabs) {
        for (int i = 0; i < fragments.length; i += 1) {
            ((AudioAndVideoFragment) fragments[i]).updateData(audioAndVideoTabs.get(i));
        }
    }

    /**
     * Forwards to every page, not only the visible one.
     */
    public void playNext() {
        for (int i = 0; i < fragments.length; i += 1) {
            ((AudioAndVideoFragment) fragments[i]).playNext();
        }
    }
}
