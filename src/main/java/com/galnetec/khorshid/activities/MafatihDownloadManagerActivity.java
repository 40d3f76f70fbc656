/*
 * Hosts a two-tab pager, built by MafatihDownloadManagerFragmentAdapter, for download management
 * and the Mafatih list. onCreate logs a content view event and opens the download database once so
 * its handler's onOpen runs. When the "is_queue" extra is true, it parses the "data" extra as a
 * JSON array of DownloadQueueItem, stores the items marked "added" and raises the app-wide
 * start-download flag. Otherwise it opens on the last tab. Leaving through back tells the adapter
 * to kill its player.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.MafatihDownloadManagerFragmentAdapter;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MafatihDownloadManagerActivity extends AppCompatActivity {
    /**
     * These titles feed both the pager adapter and the tab strip, so their count sets the number
     * of tabs.
     */
    String[] mTitles = {"مدیریت دانلود", "مفاتیح"};
    KhorshidService khorshidService;
    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;
    MafatihDownloadManagerFragmentAdapter mafatihDownloadManagerFragmentAdapter;
    Typeface farsiFont, farsiFontBold;

    Dialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        setContentView(R.layout.activity_quran_download_manager);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(this.getLocalClassName().substring(this.getLocalClassName().lastIndexOf(".") + 1)));
        loading = Utilities.showLoadingDialog(this);


        App globalVar = (App) getApplication();

        // The database is opened by the name in resources, handed to the queue handler's onOpen,
        // then closed again at once. databaseHandlerDownloadQueue itself stays in use for the
        // inserts below.
        SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(MafatihDownloadManagerActivity.this);
        databaseHandlerDownloadQueue.onOpen(db);
        db.close();


        if (getIntent().getBooleanExtra("is_queue", false)) {


            List<DownloadQueueItem> downloadQueueItems = new ArrayList<DownloadQueueItem>();
            Gson gson = new Gson();
            // Gson maps the JSON array in the "data" extra onto a DownloadQueueItem array, which
            // is then copied into a list.
            DownloadQueueItem[] downloadQueueItems1 = gson.fromJson(getIntent().getStringExtra("data"), DownloadQueueItem[].class);
            Log.e("REs", getIntent().getStringExtra("data"));
            Collections.addAll(downloadQueueItems, downloadQueueItems1);

            for (int i = 0; i < downloadQueueItems.size(); i++) {
                // Only items whose status is exactly "added" are inserted, each tagged with the
                // "mafatih" category.
                if (downloadQueueItems.get(i).getStatus().equals("added"))
                    databaseHandlerDownloadQueue.addDownload(downloadQueueItems.get(i), "mafatih");


                // This sits inside the loop, so any non-empty queue sets the flag on the first
                // item, whatever the items' statuses are.
                if (!globalVar.isStartDownload())
                    globalVar.setStartDownload(true);
            }
        }


        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        TextView title = findViewById(R.id.title);
        title.setTypeface(farsiFontBold);


        ImageView back = findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        slidingTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        mafatihDownloadManagerFragmentAdapter = new MafatihDownloadManagerFragmentAdapter(getSupportFragmentManager(), this, "normal", mTitles);
        viewPager.setAdapter(mafatihDownloadManagerFragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, mTitles);

        // Without a queue, the pager opens on the last tab, which is index 1 for these two titles.
        if (!getIntent().getBooleanExtra("is_queue", false)) {
            viewPager.setCurrentItem(slidingTabLayout.getTabCount() - 1);

        }

        khorshidService = KhorshidApiUtils.getKhorshidService();

        // Fonts are applied after setViewPager, because that call creates the tab title views.
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            slidingTabLayout.getTitleView(i).setTypeface(farsiFont);
        }

    }

    @Override
    public void onBackPressed() {

        // The player owned by the adapter is stopped before the activity finishes.
        mafatihDownloadManagerFragmentAdapter.killPlayer();

        super.onBackPressed();
    }


    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    /**
     * Shares the "magnetNum" preference with the other screens, so a read value of 7, 14 and so on
     * here shows the ad.
     */
    public void checkMagnetNum() {

        int magnetNum = getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
