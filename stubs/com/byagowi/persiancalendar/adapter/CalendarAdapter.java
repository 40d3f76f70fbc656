// Stand-in for the Persian calendar module's month pager adapter: 5000 month pages, page 2500
// being the current month and each page above it one month earlier.
package com.byagowi.persiancalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.byagowi.persiancalendar.view.MonthFragment;

public class CalendarAdapter extends FragmentStatePagerAdapter {

    public CalendarAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MonthFragment.newInstance(position - 2500);
    }

    @Override
    public int getCount() {
        return 5000;
    }
}
