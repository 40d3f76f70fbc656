/*
 * Hosts a three-tab video section on a swipe-controllable pager whose fragments come from
 * VideosFragmentAdapter, opening on the last tab. The first two tabs need a saved user token:
 * onResume turns swiping off when the token is empty and installs a tab listener that sends any
 * tap on those tabs back to tab 2 and offers a login dialog. Opening the screen also advances the
 * shared open counter that can trigger an ad.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.adapters.VideosFragmentAdapter;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.CustomViewPager;
import com.galnetec.khorshid.utils.PrefUtils;

public class VideosActivity extends AppCompatActivity {

    SlidingTabLayout slidingTabLayout;
    CustomViewPager viewPager;
    Typeface iransans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        setContentView(R.layout.activity_videos);
        // The font is loaded from assets and applied to the title and to each tab label below.
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        ((ImageView) findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideosActivity.this.onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setTypeface(iransans);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new VideosFragmentAdapter(getSupportFragmentManager(), this));
        String titles[] = new String[]{"ویدیوهای من", "آپلود", "ویدیوها"};
        slidingTabLayout.setViewPager(viewPager, titles);
        // Index 2 is the third title, the only tab reachable without a token.
        slidingTabLayout.setCurrentTab(2);
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++)
            slidingTabLayout.getTitleView(i).setTypeface(iransans);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored token means no logged-in user, so swiping is turned off and the tab
        // listener below is the only way to change tabs.
        if (PrefUtils.getFromPrefs(this, "__USER_TOKEN__", "").equals(""))
            viewPager.setPagingEnabled(false);
        else viewPager.setPagingEnabled(true);

        // Set in onResume so the token check runs again when the user comes back, for example
        // after logging in from the dialog.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (PrefUtils.getFromPrefs(VideosActivity.this, "__USER_TOKEN__", "").equals("")
                        && (position == 0 || position == 1)) {
                    // Moves back to tab 2 before the dialog shows, so the protected tab's page is
                    // not left open behind it.
                    slidingTabLayout.setCurrentTab(2);
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(VideosActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.auth_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.auth_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the login screen with type "none" and closes the dialog; this
                            // screen stays on the back stack.
                            Intent intent = new Intent(VideosActivity.this, ActivityLogin.class);
                            intent.putExtra("type", "none");
                            startActivity(intent);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton(getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    public void showAd(){
        App app = (App) getApplicationContext();
        app.showGlobalAd();
    }
    /**
     * Shares the "magnetNum" counter with the other screens: reads it with a default of 1, commits
     * it plus one, and shows an ad when the value read is a multiple of 7.
     */
    public void checkMagnetNum(){
        SharedPreferences preferences = getSharedPreferences("magnetNum",getApplicationContext().MODE_PRIVATE);
        int num = preferences.getInt("magnetNum",1);
        SharedPreferences preferences2 = getSharedPreferences("magnetNum",getApplicationContext().MODE_PRIVATE);
        preferences2.edit().putInt("magnetNum",num+1).commit();
        if (num%7==0)
            showAd();
    }

}
