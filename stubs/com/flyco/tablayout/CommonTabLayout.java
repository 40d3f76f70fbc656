// Stand-in for FlycoTabLayout's CommonTabLayout: icon tabs that switch fragments inside a container view.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * FlycoTabLayout throws IllegalStateException for a null or empty tab list; this stub accepts
     * an empty one and fails on null with a NullPointerException from the loop.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        this.tabs = tabs;
        this.fragments = fragments;
        fragmentManager = activity.getSupportFragmentManager();
        clearTabs();
        for (CustomTabEntity tab : tabs) addTab(tab.getTabTitle());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (!fragment.isAdded()) transaction.add(containerViewId, fragment);
        }
        transaction.commitAllowingStateLoss();
        setCurrentTab(0);
    }

    @Override
    void showTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            CustomTabEntity tab = tabs.get(i);
            int icon = i == position ? tab.getTabSelectedIcon() : tab.getTabUnselectedIcon();
            getTitleView(i).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        if (fragmentManager == null) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) transaction.show(fragments.get(i));
            else transaction.hide(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }
}
