/*
 * Feeds a ViewPager with one NazrFragment per NazrList, giving each fragment its list as the
 * "data" argument along with the three shared callbacks. The fragment array is fixed at
 * construction and is the array that setNewData and clearData walk, so instantiateItem keeps it
 * pointing at the fragments the pager actually shows.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galnetec.khorshid.fragments.NazrFragment;
import com.galnetec.khorshid.interfaces.EditNazr;
import com.galnetec.khorshid.interfaces.GetMoreData;
import com.galnetec.khorshid.interfaces.NazrDone;
import com.galnetec.khorshid.models.NazrList;

import java.util.List;

public class NazrFragmentAdapter extends FragmentPagerAdapter {

    Activity activity;


    private Fragment[] fragments;
    GetMoreData getMoreData;
    private NazrDone nazrDone;
    private EditNazr editNazr;


    public NazrFragmentAdapter(FragmentManager fm, Activity activity, List<NazrList> listNazr, GetMoreData getMoreData, NazrDone nazrDone, EditNazr editNazr) {
        super(fm);


        this.activity = activity;
        this.getMoreData = getMoreData;
        this.nazrDone = nazrDone;
        this.editNazr = editNazr;
        // The page count is fixed here; lists passed to setNewData later do not add or remove
        // pages.
        fragments = new Fragment[listNazr.size()];
        for (int i = 0; i < listNazr.size(); i++) {
            NazrFragment nazrFragment = new NazrFragment();

            nazrFragment.setGetMoreData(getMoreData);
            nazrFragment.setNazrDone(nazrDone);
            nazrFragment.setEditNazr(editNazr);

            fragments[i] = nazrFragment;

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", listNazr.get(i));
            fragments[i].setArguments(bundle);


        }

    }

    /**
     * Pairs fragment i with list entry i. The list must have at least as many entries as there are
     * pages, or get throws IndexOutOfBoundsException.
     */
    public void setNewData(List<NazrList> nazrLists) {
        for (int i = 0; i < fragments.length; i++) {

            ((NazrFragment) fragments[i]).updateData(nazrLists.get(i));


        }
    }

    public void clearData() {
        for (Fragment fragment : fragments) {
            ((NazrFragment) fragment).clearData();

        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager may return a fragment it restored instead of the one from getItem.
        // Callbacks set through setters are not stored in its arguments, so they are set again
        // here and the array entry is replaced.
        NazrFragment nazrFragment = (NazrFragment) super.instantiateItem(container, position);
        nazrFragment.setGetMoreData(getMoreData);
        nazrFragment.setNazrDone(nazrDone);
        nazrFragment.setEditNazr(editNazr);
        fragments[position] = nazrFragment;
        return nazrFragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }


}
