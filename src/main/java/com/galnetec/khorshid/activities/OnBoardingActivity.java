/*
 * Runs onboarding as a set of fragment pages in a custom ViewPager with an icon indicator.
 * Fragments move the flow forward through the NextPage callback, and they start the membership
 * step through GetCharkhoone. The membership step's activity result is passed on to GetMembership.
 * Back moves one page back until the first page, where the current fragment may consume the press.
 * A PageChangeListener reads and updates swipe and lastPage to report user swipes.
 */
package com.galnetec.khorshid.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.OnBoardingPagerAdapter;
import com.galnetec.khorshid.charkhoone.GetMembership;
import com.galnetec.khorshid.interfaces.GetCharkhoone;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.interfaces.NextPage;
import com.galnetec.khorshid.utils.OnBoardingCustomViewPager;
import com.viewpagerindicator.IconPageIndicator;

public class OnBoardingActivity extends AppCompatActivity implements GetCharkhoone,NextPage {
    OnBoardingCustomViewPager viewPager;
    OnBoardingPagerAdapter adapter;
    FragmentTransaction fragmentTransaction;
    Handler handler;
    Runnable runnable;
    boolean swipe = false;
    int lastPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        viewPager = (OnBoardingCustomViewPager) findViewById(R.id.onBoadringViewPager);
        adapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), this,this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        int last = adapter.getCount() - 2;
        viewPager.setLast(last);
        final IconPageIndicator indicator = (IconPageIndicator) this.findViewById(R.id.view_pager_indicator);


        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.VISIBLE);
        // When the activity is opened from the menu, the pager jumps straight to page 2 and
        // swiping is turned off, so only the fragment callbacks can move it.
        if(getIntent().getBooleanExtra("from_menu",false))
        {
            viewPager.setCurrentItem(2);
            viewPager.setPagingEnabled(false);
        }
    }

    /**
     * Advances one page; on the last page the next index would equal getCount, so nothing happens.
     */
    public void nextFragment() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            viewPager.setCurrentItem(next);
        }
    }

    public void lastFragment() {
        int lastIndex = adapter.getCount();
        viewPager.setCurrentItem(lastIndex - 1);
    }


    @Override
    protected void onDestroy() {


        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GetMembership.handleActivityResult(this, requestCode, data);
    }


    @Override
    public void getCharkhoone() {

        GetMembership.getMembership(getApplicationContext(),this,null);
    }

    @Override
    public void onBackPressed() {
        // Any page but the first just steps back one page, so the activity closes only from page
        // 0.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            // instantiateItem returns the fragment the adapter already holds for this position.
            // That fragment is asked first, and a true return means it handled the press and the
            // activity stays open.
            Fragment currentFragment = (Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            boolean callSuper = true;
            if (currentFragment instanceof IOnBackPressed) {
                callSuper = !((IOnBackPressed) currentFragment).onBackPressed();
            }
            if (callSuper) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void NextPage() {
        // Leaving page 0 through this callback turns swiping on before the pager advances.
        if(viewPager.getCurrentItem()==0)
        {
            viewPager.setPagingEnabled(true);
        }
        nextFragment();
    }
}
