/*
 * Shows two tabs of ringtone lists, "pishvaz" and "ringtone", in a ViewPager driven by a
 * SlidingTabLayout, and requests runtime permissions on their behalf. Each RingtoneListFragment
 * gets this activity as its GetPermission callback and passes the needed permissions with the
 * tapped row position. The activity requests them under code 101 and, once the first is granted,
 * replays the click on the tab on show. Creation also advances the shared ad counter and records
 * an analytics view.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.fragments.RingtoneListFragment;
import com.galnetec.khorshid.interfaces.GetPermission;

import java.util.ArrayList;

public class RingtoneActivity extends AppCompatActivity implements View.OnClickListener ,GetPermission{

    /**
     * Titles are matched to mFragments by index: 0 is pishvaz and 1 is ringtone, so both lists
     * must keep the same order.
     */
    private final String[] mTitles = {"پیشواز", "زنگ موبایل"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    public ImageView ringtoneListBackToolbar;
    public Typeface iransans;
    public TextView ringtoneListToolbarTitle ;
    public Intent intent ;
    RingtoneListFragment pishvazListFragment;
    RingtoneListFragment ringtoneListFragment ;
    /**
     * Row position from the latest permission request, read back when the grant arrives.
     */
    int currentPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so the counter advances even when inflation fails
        // and the screen closes.
        checkMagnetNum();
        // If inflating the layout throws, a short message is shown and the activity finishes; the
        // return keeps the view lookups below from running without a layout.
        try {
            setContentView(R.layout.activity_ringtone);
        }catch (Exception e){
            Toast.makeText(this,"حافظه کافی برای دسترسی به این بخش ندارید.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The content name is the text after the last dot of the local class name, e.g.
        // "activities.RingtoneActivity" gives "RingtoneActivity"; with no dot, lastIndexOf gives
        // -1 and the whole name is kept.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1)));

        iransans = Typeface.createFromAsset(getAssets(),"iransans.ttf");
        ringtoneListToolbarTitle = (TextView) findViewById(R.id.ringtoneListToolbarTitle);
        ringtoneListToolbarTitle.setTypeface(iransans);

        ringtoneListFragment=RingtoneListFragment.newInstance("ringtone");
        pishvazListFragment=RingtoneListFragment.newInstance("pishvaz");

        ringtoneListFragment.setGetPermission(this);
        pishvazListFragment.setGetPermission(this);

        mFragments.add(pishvazListFragment);
        mFragments.add(ringtoneListFragment);

        ViewPager mViewPager = (ViewPager)findViewById(R.id.ringtoneNavBar);
        SlidingTabLayout mTabLayout = ((SlidingTabLayout)findViewById(R.id.ringtoneTabLayout));
        mTabLayout.setViewPager(mViewPager, mTitles,this, mFragments);

        // The two title views match the two entries of mTitles.
        mTabLayout.getTitleView(0).setTypeface(iransans);
        mTabLayout.getTitleView(1).setTypeface(iransans);

        // Opens on index 1, the ringtone tab.
        mTabLayout.setCurrentTab(1);

        ringtoneListBackToolbar = (ImageView) findViewById(R.id.ringtoneListBackToolbar);

        ringtoneListBackToolbar.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ringtoneListBackToolbar :
                onBackPressed();
                break ;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void getPermission(ArrayList<String> permission) {

    }

    @Override
    public void getPermission(ArrayList<String> permission,int currentPosition) {

        // The request is made only on API 23 and later; below that no result callback arrives, so
        // the stored position is never used for a replay.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] stringArray = permission.toArray(new String[permission.size()]);
            requestPermissions(stringArray, 101);
        }
        // The result comes later through onRequestPermissionsResult, so this value is already set
        // when it is read there.
        this.currentPosition=currentPosition;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101 is handled, and only the first result is checked, so a request for several
        // permissions replays the click when that first one alone is granted.
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only the tab on show, where the row was tapped, replays the click.
                    ((RingtoneListFragment) mFragments.get(((ViewPager) findViewById(R.id.ringtoneNavBar)).getCurrentItem())).clickItem(currentPosition);

                }

                return;
            }
        }
    }

    public void showAd() {
        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    /**
     * Same counter as in ReminderListActivity: reads "magnetNum" (default 1), stores one more and
     * shows the global ad when the value read divides by 7, e.g. on reads of 7, 14 and 21.
     */
    public void checkMagnetNum() {
        int magnet_num = getSharedPreferences("magnetNum", getApplicationContext().MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", getApplicationContext().MODE_PRIVATE).edit().putInt("magnetNum", magnet_num + 1).commit();

        if (magnet_num % 7 == 0) {
            showAd();
        }
    }
}
