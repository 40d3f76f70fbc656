package com.galnetec.khorshid.activities;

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
import com.galnetec.khorshid.fragments.AzanFragment;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;

/**
 * Hosts the two AzanFragment tabs, "alert" and "azan", and requests the storage permissions they
 * need. Leaving the screen schedules the alarms for the switches that are on.
 */
public class AzanActivity extends AppCompatActivity implements View.OnClickListener, GetPermission {

    /**
     * The order must match mFragments: index 0 is "alert", index 1 is "azan".
     */
    private final String[] mTitles = {"هشدار", "اذان"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    public ImageView azanBackToolbar;
    public Typeface iransans;
    public TextView azanToolbarTitle;
    public AzanFragment alertFragment;
    public AzanFragment azanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        try {
            setContentView(R.layout.activity_azan);
        } catch (Exception e) {
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        azanToolbarTitle = findViewById(R.id.azanToolbarTitle);
        azanToolbarTitle.setTypeface(iransans);

        alertFragment = AzanFragment.newInstance("alert", this);
        azanFragment = AzanFragment.newInstance("azan", this);

        mFragments.add(alertFragment);
        mFragments.add(azanFragment);

        ViewPager mViewPager = findViewById(R.id.azanNavBar);
        SlidingTabLayout mTabLayout = findViewById(R.id.azanTabLayout);
        mTabLayout.setViewPager(mViewPager, mTitles, this, mFragments);

        mTabLayout.getTitleView(0).setTypeface(iransans);
        mTabLayout.getTitleView(1).setTypeface(iransans);

        // Opens on index 1, the "azan" settings.
        mTabLayout.setCurrentTab(1);

        azanBackToolbar = findViewById(R.id.azanBackToolbar);
        azanBackToolbar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.azanBackToolbar:
                onBackPressed();
                break;
        }
    }

    /**
     * The switches only save their state, so the alarms are rebuilt from the saved switches when
     * the screen is left: all are cancelled first, then those that are on are set for the stored
     * place (Tehran until a place is stored).
     */
    @Override
    protected void onPause() {
        super.onPause();
        double lat = Double.valueOf(PrefUtils.getFromPrefs(this, "__LAT__", "35.68"));
        double lon = Double.valueOf(PrefUtils.getFromPrefs(this, "__LON__", "51.42"));
        Utilities.cancelAllAlarams(this);
        Utilities.updateAzanAlrams(lat, lon, this);
    }

    @Override
    public void getPermission(ArrayList<String> permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] stringArray = permission.toArray(new String[permission.size()]);
            requestPermissions(stringArray, 101);
        }
    }

    @Override
    public void getPermission(ArrayList<String> permission, int currentPosition) {
        getPermission(permission);
    }

    /**
     * Once a permission is granted, both tabs load their sound lists again; a still missing one is
     * asked for by that call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    azanFragment.getAzanAlarmList(this, this);
                    alertFragment.getAzanAlarmList(this, this);
                }
                return;
            }
        }
    }

    public void showAd() {
        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    public void checkMagnetNum() {
        int magnet_num = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnet_num + 1).commit();

        if (magnet_num % 7 == 0) {
            showAd();
        }
    }
}
