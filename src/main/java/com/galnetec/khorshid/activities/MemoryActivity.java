/*
 * Shows memories in three titled tabs over a pager filled by MemoryFragmentAdapter, and holds back
 * the third tab when no user token is stored. onCreate sets up the pager, the titles and the font.
 * Each onResume checks the token again, turns swiping on or off, and reinstalls the tab listener.
 * Without a token, that listener sends a tap on the third tab back to the previous tab and offers
 * a login dialog.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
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
import com.galnetec.khorshid.adapters.MemoryFragmentAdapter;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.CustomViewPager;
import com.galnetec.khorshid.utils.PrefUtils;

public class MemoryActivity extends AppCompatActivity {

    SlidingTabLayout slidingTabLayout;
    CustomViewPager viewPager;
    /**
     * The tab to return to when the third tab is refused; it is updated only while no token is
     * stored.
     */
    int lastTab = 0;
    Typeface iransans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        setContentView(R.layout.activity_videos);

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemoryActivity.this.onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(iransans);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        // The adapter supplies the pages, and the titles below are attached to pager positions 0
        // to 2 in array order.
        MemoryFragmentAdapter picMemoryPagerAdapter = new MemoryFragmentAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(picMemoryPagerAdapter);
        String titles[] = {"همه خاطرات", "خاطرات برگزیده","خاطرات من"};
        // The title count must match the pages the adapter supplies, since the tab layout takes
        // its titles from this array.
        slidingTabLayout.setViewPager(viewPager, titles);

        // Runs after setViewPager, which creates the title views that get the font here.
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            slidingTabLayout.getTitleView(i).setTypeface(iransans);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty stored token turns paging off, so the third page cannot be reached by swiping;
        // taps still go through the listener below.
        if (PrefUtils.getFromPrefs(this, "__USER_TOKEN__", "").equals("")) {
            viewPager.setPagingEnabled(false);
        } else {
            viewPager.setPagingEnabled(true);

        }

        // The listener is set again on each resume and reads the token at tap time, so a login
        // finished in ActivityLogin applies as soon as the user returns.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The third tab needs a logged-in user
                if (PrefUtils.getFromPrefs(MemoryActivity.this, "__USER_TOKEN__", "").equals("")) {
                    // Position 2 is the third title, the one that needs a logged-in user.
                    if (position == 2) {
                        // Moves the tab strip back to the last allowed tab before the dialog is
                        // shown.
                        slidingTabLayout.setCurrentTab(lastTab);
                        final CustomAlertDialog alertDialog = new CustomAlertDialog(MemoryActivity.this);
                        alertDialog.setMessage(getResources().getString(R.string.auth_error));
                        alertDialog.setPositiveButton(getResources().getString(R.string.auth_error_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MemoryActivity.this, ActivityLogin.class);
                                // The login screen is started with the extra "type" set to "none",
                                // and the dialog is closed afterwards.
                                intent.putExtra("type", "none");
                                startActivity(intent);
                                alertDialog.close();

                            }
                        });
                        alertDialog.setNegativeButton(getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.close();
                            }
                        });
                        alertDialog.showDialog();
                    } else {
                        lastTab = position;
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }
    public void showAd(){
        App app= ((App) getApplicationContext());
        app.showGlobalAd();
    }
    // Shows the global ad on every seventh call
    public void checkMagnetNum(){
        // Uses the same "magnetNum" counter as MafatihNewActivity: the value read defaults to 1,
        // one more is committed, and the ad shows when the value read is a multiple of 7.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE)
                .getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE)
                .edit()
                .putInt("magnetNum", magnetNum + 1)
                .commit();
        if(magnetNum  % 7 == 0 ){
            showAd();
        }
    }


}
