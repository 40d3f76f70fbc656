/*
 * Hosts the Quran download manager: three tabs in a ViewPager driven by a SlidingTabLayout and fed
 * by QuranDownloadManagerFragmentAdapter. It opens the download-queue database for the activity's
 * lifetime and closes it in onDestroy. When started with the "is_queue" extra, it parses the
 * "data" extra as a JSON array of DownloadQueueItem and records new items as "quran" downloads
 * before building the tabs. Pressing back first stops the adapter's player.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.QuranDownloadManagerFragmentAdapter;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuranDownloadManagerActivity extends AppCompatActivity {

    Typeface farsiFont,farsiFontBold;
    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;
    Dialog loading;
    SQLiteDatabase db;
    KhorshidService khorshidService;
    QuranDownloadManagerFragmentAdapter quranDownloadManagerFragmentAdapter;
    /**
     * The order of these titles sets the tab order; index 0 is the tab kept when a queue is passed
     * in, and the last index is the one opened otherwise.
     */
    String mTitles[] = new String[]{"مدیریت دانلود" ,"ترجمه گویا","تلاوت"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();

        setContentView(R.layout.activity_quran_download_manager);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1))
        );

        loading = Utilities.showLoadingDialog(this);

        final App app = (App) getApplication();
        // The database opened here is kept in a field so onDestroy can close it.
        db = this.openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name),
                MODE_PRIVATE, null);

        DatabaseHandlerDownloadQueue sql = new DatabaseHandlerDownloadQueue(this);
        // Passes the database opened above to the handler's onOpen before any download is added
        // through the handler.
        sql.onOpen(db);

        if(getIntent().getBooleanExtra("is_queue", false))
        {
            List<DownloadQueueItem> quranDownloadQueueItemList = new ArrayList<DownloadQueueItem>();

            // The "data" extra must be a JSON array of DownloadQueueItem, which Gson turns into an
            // array and which is then copied into a list.
            Collections.addAll(quranDownloadQueueItemList,
                    (new Gson()).fromJson(getIntent().getStringExtra("data"), DownloadQueueItem[].class));

            for (int i=0; i<quranDownloadQueueItemList.size(); i++)
            {
                // Only items whose status is exactly "added" are inserted, with the type "quran";
                // other statuses are skipped.
                if(quranDownloadQueueItemList.get(i).getStatus().equals("added"))
                    sql.addDownload(quranDownloadQueueItemList.get(i), "quran");
                // Set inside the loop, so an empty array leaves App's start-download flag
                // unchanged.
                if(!app.isStartDownload())
                    app.setStartDownload(true);
            }
        }

        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");


        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(farsiFontBold);

        ((ImageView) findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        quranDownloadManagerFragmentAdapter = new QuranDownloadManagerFragmentAdapter(getSupportFragmentManager(), this,
                "normal", mTitles);

        viewPager.setAdapter(quranDownloadManagerFragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, mTitles);

        // Without a queue the pager opens on the last tab; with a queue it stays on the first.
        if(!getIntent().getBooleanExtra("is_queue", false))
            viewPager.setCurrentItem(slidingTabLayout.getTabCount()-1);

        khorshidService = KhorshidApiUtils.getKhorshidService();

        // Runs after setViewPager so the tab title views exist before their font is set.
        for (int i=0; i<slidingTabLayout.getTabCount(); i++)
        {
            slidingTabLayout.getTitleView(i).setTypeface(farsiFont);
        }

    }

    @Override
    protected void onDestroy() {
        // Checks isOpen so a database already closed elsewhere is not closed again.
        if (db != null && db.isOpen())
            db.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The player held by the adapter is stopped before the activity leaves.
        quranDownloadManagerFragmentAdapter.killPlayer();

        super.onBackPressed();
    }

    public void showAd() {

        App application = (App) getApplicationContext();
        application.showGlobalAd();
    }

    public void checkMagnetNum() {
        // Same counter as the other activities: reads default to 1, the next value is committed at
        // once, and the ad shows on multiples of 7.
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE)
                .edit()
                .putInt("magnetNum", magnetNum + 1)
                .commit();
        if (magnetNum%7==0)
        showAd();
    }


}
