/*
 * Lists, for one reciter passed in as JSON, every downloadable item with a status of done,
 * in_queue or not_done, and hands the chosen items to a download manager screen. In Quran mode
 * getAudios(String,String) walks the suras in the local Quran database, checks a per-sura folder
 * on external storage and the download queue database, and returns how many suras are done for the
 * counter. In mafatih mode getAudios(Ghari) first shows a list cached with Paper, then fetches the
 * person's audios with Retrofit, rewrites the cache and closes the queue database in the callback.
 * The adapter gets this activity as its UpdateData listener, and download() serializes the
 * adapter's items as JSON for the next screen.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.QuranDownloadManagerInsideListAdapter;
import com.galnetec.khorshid.interfaces.UpdateData;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.models.sql.DatabaseHandlerQuranList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.RtlGridLayoutManager;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements UpdateData so the list adapter, which is given this activity as its listener, can ask
 * for the done counter to be recomputed.
 */
public class QuranDownloadManagerInsideActivity extends AppCompatActivity implements UpdateData {
    RecyclerView itemRecycler;
    TextView count;
    QuranDownloadManagerInsideListAdapter quranDownloadManagerInsideListAdapter;
    Typeface iransans;
    Typeface iransansBold;
    Ghari ghari;
    /**
     * Kept so onBackPressed can cancel the mafatih request; it stays null in Quran mode because
     * only getAudios(Ghari) assigns it.
     */
    Call<SoreListResponse[]> call;

    /**
     * Either empty for Quran mode or "mafatih", set once in onCreate from the is_mafatih extra;
     * every later branch compares against "mafatih".
     */
    String type = "";
    /**
     * Id of an item to preselect, from the selected_id extra; -1 means nothing is preselected and
     * skips the id comparison in both getAudios methods.
     */
    int selectedId = -1;
    /**
     * From the is_dual extra; when true, download() asks whether to also queue the item carried in
     * the item extra.
     */
    boolean isDual = false;
    /**
     * Replaced by a new list at the start of each getAudios call, so a list handed to the adapter
     * earlier is not cleared in place.
     */
    List<DownloadQueueItem> downloadQueueItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the opening is counted, and the ad may show, even if
        // the setup below fails.
        checkMagnetNum();
        setContentView(R.layout.activity_quran_download_manager_inside);

        KhorshidApiUtils.getKhorshidService();
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        try {
            // If the extra does not parse, an empty Ghari is used instead; if the extra is absent,
            // Gson returns null for null input and the whole setup under the null check below is
            // skipped.
            ghari = new Gson().fromJson(getIntent().getStringExtra("ghari"), Ghari.class);
        }catch (Exception e){
            e.printStackTrace();
            ghari = new Ghari();
        }


        RoundedImageView itemImage = (RoundedImageView)findViewById(R.id.item_image);
        TextView itemTitle = (TextView)findViewById(R.id.item_title);
        TextView title = (TextView)findViewById(R.id.title);
        TextView size = (TextView)findViewById(R.id.item_size);
        count = (TextView)findViewById(R.id.item_count);

        ImageView back = (ImageView) findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Log.e("GHARI",String.valueOf(getIntent().getStringExtra("ghari")));
        selectedId = getIntent().getIntExtra("selected_id",-1);
        isDual = getIntent().getBooleanExtra("is_dual",false);
        Log.e("GHARI dual",String.valueOf(getIntent().getBooleanExtra("is_dual",false)));
        Log.e("ID SEL",String.valueOf(selectedId));

        Log.e("ID SEL",String.valueOf(666333));

        if (ghari != null) {
            Picasso.get()
                    .load(ghari.getImageUrl())
                    .into(itemImage);
            itemTitle.setTypeface(iransans);
            title.setTypeface(iransans);
            itemTitle.setText(ghari.getName());
            count.setTypeface(iransans);
            size.setText(Utilities.toPersianNumber(String.valueOf(ghari.getFileSize()))+" مگابایت");
            size.setTypeface(iransans);
            itemRecycler = (RecyclerView) findViewById(R.id.items_recycler);

            if(getIntent().getBooleanExtra("is_mafatih",false))
            {
                type = "mafatih";
            }

            // The adapter is created before either getAudios call, so those calls find it non-null
            // and push their list into it.
            quranDownloadManagerInsideListAdapter = new QuranDownloadManagerInsideListAdapter(this, type, this);

            itemRecycler.setAdapter(quranDownloadManagerInsideListAdapter);


            // Mafatih mode replaces the layout params to put the list directly below top_layout,
            // uses a single column, hides the counter and loads its items asynchronously.
            if (type.equals("mafatih")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.top_layout);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                itemRecycler.setLayoutParams(params);
                itemRecycler.setLayoutManager(new LinearLayoutManager(this));
                count.setVisibility(View.GONE);
                getAudios(ghari);
            } else {
                // Quran mode fills the list synchronously. getAudios returns the number of suras
                // already on disk, which is shown in Persian digits against a fixed total of 114.
                // For example, 3 gives 3 / 114.
                count.setText(Utilities.toPersianNumber(String.valueOf(getAudios(ghari.getUsername(),ghari.getName()))) + " / ۱۱۴ سوره");
                itemRecycler.setLayoutManager(new RtlGridLayoutManager(this, getResources().getInteger(R.integer.quran_item_count)));
                quranDownloadManagerInsideListAdapter.setDownloadQueueItems(downloadQueueItems);
            }

            // The download icon and the image option button both start the same hand-off.
            ImageView downloadImage = (ImageView) findViewById(R.id.download_icon);
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download();
                }
            });

            ImageView downloadImageOption = (ImageView) findViewById(R.id.item_image_option);
            downloadImageOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download();
                }
            });

            // Selection state lives in the adapter, and download() reads it back through
            // getDownloadQueueItems.
            ImageView selectAll = (ImageView) findViewById(R.id.select_all);
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quranDownloadManagerInsideListAdapter.toggleSelectAll();
                }
            });
        }
    }

    /**
     * Hands the items on only if at least one has the status "added"; otherwise it shows a dialog
     * asking the user to choose one. The whole adapter list, not just the added items, is
     * serialized as JSON under "data" with is_queue set to true. Then the target screen starts and
     * this activity finishes. Exceptions inside the try are printed and swallowed, which leaves
     * the user on this screen.
     */
    void download() {
        List<DownloadQueueItem> downloadQueueItems = quranDownloadManagerInsideListAdapter.getDownloadQueueItems();
        boolean continue_ = false;
        for (int i=0;i<downloadQueueItems.size();i++){
            if(downloadQueueItems.get(i).getStatus().equals("added")){
                continue_ = true;
            }
        }


        try {
            if (continue_) {

                if (type.equals("mafatih")) {
                    Intent data = new Intent(this, MafatihDownloadManagerActivity.class);
                    data.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    data.putExtra("is_queue",true);
                    data.putExtra("data",new Gson().toJson(quranDownloadManagerInsideListAdapter.getDownloadQueueItems()));
                    startActivity(data);
                    finish();
                } else {
                    Intent data = new Intent(this, QuranDownloadManagerActivity.class);
                    data.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    data.putExtra("is_queue",true);

                    // With isDual the start waits for the dialog answer. The positive button
                    // appends the DownloadQueueItem parsed from the item extra before serializing,
                    // and the negative button sends the list unchanged.
                    if(isDual){

                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                        customAlertDialog.setMessage(getResources().getString(R.string.download_manager_dual_message));
                        customAlertDialog.setPositiveButton(getResources().getString(R.string.download_manager_dual_message_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                List<DownloadQueueItem> downloadQueueItems = quranDownloadManagerInsideListAdapter.getDownloadQueueItems();
                                // The extra item is added to the list the adapter returns, after
                                // the dialog has been closed.
                                downloadQueueItems.add(new Gson().fromJson(getIntent().getStringExtra("item"), DownloadQueueItem.class));
                                data.putExtra("data",new Gson().toJson(downloadQueueItems));
                                startActivity(data);
                                finish();
                            }
                        });
                        customAlertDialog.setNegativeButton(getResources().getString(R.string.download_manager_dual_message_no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                data.putExtra("data",new Gson().toJson(quranDownloadManagerInsideListAdapter.getDownloadQueueItems()));
                                startActivity(data);
                                finish();
                            }
                        });
                        customAlertDialog.showDialog();

                    }else {
                        data.putExtra("data",new Gson().toJson(quranDownloadManagerInsideListAdapter.getDownloadQueueItems()));
                        startActivity(data);
                        finish();
                    }
                }
            } else {
                // No item was marked "added", so only an information dialog is shown and the
                // screen stays open.
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                customAlertDialog.setMessage(getResources().getString(R.string.download_manager_error_messege_choose_one));
                customAlertDialog.setPositiveButton(getResources().getString(R.string.download_manager_error_messege_choose_one_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.showDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds downloadQueueItems with one entry per sura row from the Quran database and returns
     * how many suras already have a folder on disk. Both databases are opened here and closed
     * before returning, and each call repeats the full scan.
     */
    int getAudios(String username,String ghari){
        SQLiteDatabase DOWNLOAD_QUEUE_DB = openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name),MODE_PRIVATE,null);
        DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(this);
        databaseHandlerDownloadQueue.onOpen(DOWNLOAD_QUEUE_DB);

        downloadQueueItems = new ArrayList<>();
        int counter = 0;
        // Download root: the external storage path plus the download folder name with every "/"
        // removed. A separator is therefore added explicitly when each sura folder is appended
        // below.
        String appFullPath = Environment.
                getExternalStorageDirectory().getAbsolutePath() +
                File.separator + getResources().getString(R.string.app_download_folder).replace("/","");
        List<SoreListResponse> soreListResponses = new ArrayList<>();
        SQLiteDatabase DB = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerQuranList databaseHandlerQuranList = new DatabaseHandlerQuranList(this);
        databaseHandlerQuranList.onOpen(DB);
        soreListResponses = databaseHandlerQuranList.getAllSura();
        // The sura number comes from the loop index plus one, so the row order from getAllSura
        // decides which number each name gets.
        for (int i = 0; i < soreListResponses.size(); i++) {
            // Sura number padded to three digits
            String temp = "";
            // Worked example: i = 4 gives 005, i = 13 gives 014, and i = 113 gives 114.
            if (i < 9) {
                temp = temp + "00" + String.valueOf(i + 1);
            } else if (i < 99) {
                temp = temp + "0" + String.valueOf(i + 1);
            } else {
                temp = temp + String.valueOf(i + 1);
            }
            // For username r and i = 0, the folder checked is the download root followed by
            // /r_001.
            String singleSoreaPath = appFullPath + "/" + username + "_" + temp;
            File audioDirForCheck = new File(singleSoreaPath);
            DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
            downloadQueueItem.setName(soreListResponses.get(i).getName());
            // Status precedence: an existing folder means done, and only this case is counted.
            // Otherwise a queue entry with exactly the URL built below means in_queue, and
            // anything else is not_done. A plain file at that path does not count, because
            // isDirectory is required.
            if (audioDirForCheck.isDirectory()) {
                counter++;
                downloadQueueItem.setStatus("done");
            } else if (databaseHandlerDownloadQueue.getIsQueued(PrefUtils.getFromPrefs(this,"__CURRENT_CDN_BASE_URL__","https://storage.backtory.com/contentpool/khorshid/") + username + "_" + temp + ".zip").size() > 0) {
                downloadQueueItem.setStatus("in_queue");
            } else {
                downloadQueueItem.setStatus("not_done");
            }
            Log.e("GHARI",String.valueOf(this.ghari.getRatio()));
            // Size is the base size for this sura number scaled by the reciter's ratio, then
            // truncated toward zero when cast to int; for example, 10 × 0.75 gives 7.
            downloadQueueItem.setSize((int)(((double)Utilities.getQuranSize(temp))*this.ghari.getRatio()));
            // ghari here is the String parameter, the name passed in, which shadows the field, so
            // the item stores that name rather than the Ghari object.
            downloadQueueItem.setGhari(ghari);
            // The URL is the CDN base saved in preferences (or a built-in default) plus
            // username_NNN.zip. It must match the string used for the queue lookup above, or
            // in_queue is never found.
            downloadQueueItem.setUrl(PrefUtils.getFromPrefs(this,"__CURRENT_CDN_BASE_URL__","https://storage.backtory.com/contentpool/khorshid/") + username + "_" + temp + ".zip");

            // Only the item whose sura list id equals selectedId starts selected; the others keep
            // the default.
            if(selectedId != -1) {
                boolean select = selectedId == soreListResponses.get(i).getSoreListId();
                if(select){
                    downloadQueueItem.setSelected(true);
                }
            }


            downloadQueueItems.add(downloadQueueItem);
        }
        // During onCreate the adapter already exists; when called again from UpdateData, this
        // pushes the fresh list and redraws.
        if(quranDownloadManagerInsideListAdapter!=null){
            quranDownloadManagerInsideListAdapter.setDownloadQueueItems(downloadQueueItems);
            quranDownloadManagerInsideListAdapter.notifyDataSetChanged();
        }
        DOWNLOAD_QUEUE_DB.close();
        DB.close();
        return counter;
    }

    /**
     * Loads mafatih items for one person in two steps, a cached list first and then the network.
     * The queue database stays open after this method returns and is closed only in the callbacks,
     * because onResponse still queries it.
     */
    public void getAudios(Ghari ghari){
        SQLiteDatabase DOWNLOAD_QUEUE_DB = openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name),MODE_PRIVATE,null);
        DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(this);
        databaseHandlerDownloadQueue.onOpen(DOWNLOAD_QUEUE_DB);
        downloadQueueItems = new ArrayList<>();

        // The cache key is the MafatihGhariItemsList string with the person id appended. The
        // cached list is shown at once, so the screen has content while the request runs.
        if(Paper.book().contains(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()))){
            List<SoreListResponse> items = Paper.book().read(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()),new ArrayList<>());
            for (int i=0;i<items.size();i++){
                DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                downloadQueueItem.setSelected(false);

                // Unlike Quran mode, the folder name is used as it is and joined with
                // username__id, and exists() accepts either a file or a directory.
                String full_path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + getResources().getString(R.string.app_download_folder)+ghari.getUsername()+"__"+items.get(i).getSoreListId();
                File file = new File(full_path);
                if(file.exists()){
                    downloadQueueItem.setStatus("done");
                } else if (databaseHandlerDownloadQueue.getIsQueued( PrefUtils.getFromPrefs(this,"__CURRENT_CDN_BASE_URL__","https://storage.backtory.com/contentpool/khorshid/") + ghari.getUsername() + "__" + items.get(i).getSoreListId() + ".zip").size() > 0) {
                    downloadQueueItem.setStatus("in_queue");
                } else {
                    downloadQueueItem.setStatus("not_done");
                }

                downloadQueueItem.setGhari(ghari.getName());
                downloadQueueItem.setName(items.get(i).getName());
                // Same URL shape as the queue lookup: the CDN base, the username, two underscores,
                // the item id and then .zip.
                downloadQueueItem.setUrl(PrefUtils.getFromPrefs(this,"__CURRENT_CDN_BASE_URL__","https://storage.backtory.com/contentpool/khorshid/") + ghari.getUsername() + "__" + items.get(i).getSoreListId() + ".zip");
                // Size comes straight from the item's compressed size, with no ratio applied.
                downloadQueueItem.setSize(items.get(i).getCompressSize());
                Log.e("ID",String.valueOf(items.get(i).getSoreListId()));
                if (selectedId != -1){
                    if(selectedId==items.get(i).getSoreListId()){
                        downloadQueueItem.setSelected(true);
                    }
                }
                downloadQueueItems.add(downloadQueueItem);
            }

            if(quranDownloadManagerInsideListAdapter!=null){
                quranDownloadManagerInsideListAdapter.setDownloadQueueItems(downloadQueueItems);
                quranDownloadManagerInsideListAdapter.notifyDataSetChanged();
            }
        }

        // The request is sent even when a cache exists, and it is kept in call so that leaving the
        // screen can cancel it.
        call = KhorshidApiUtils.getKhorshidService().getMafatihPersonAudios(ghari.getPersonId());
        call.enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                Log.e("RES", String.valueOf(response));
                // An unsuccessful response builds nothing and leaves any cached list on screen;
                // the database is closed in either case.
                if (response.isSuccessful()) {
                    // Each response element becomes an item, using the same status and selection
                    // rules as the cached pass.
                    for (int i=0;i<response.body().length;i++){
                        DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
                        downloadQueueItem.setSelected(false);

                        String full_path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + getResources().getString(R.string.app_download_folder)+ghari.getUsername()+"__"+response.body()[i].getSoreListId();
                        File file = new File(full_path);
                        if(file.exists()){
                            downloadQueueItem.setStatus("done");
                        } else if (databaseHandlerDownloadQueue.getIsQueued( PrefUtils.getFromPrefs(QuranDownloadManagerInsideActivity.this,"__CURRENT_CDN_BASE_URL__","https://storage.backtory.com/contentpool/khorshid/") + ghari.getUsername() + "__" + response.body()[i].getSoreListId() + ".zip").size() > 0) {
                            downloadQueueItem.setStatus("in_queue");
                        } else {
                            downloadQueueItem.setStatus("not_done");
                        }

                        downloadQueueItem.setGhari(ghari.getName());
                        downloadQueueItem.setName(response.body()[i].getName());
                        downloadQueueItem.setUrl(PrefUtils.getFromPrefs(QuranDownloadManagerInsideActivity.this,"__CURRENT_CDN_BASE_URL__","https://storage.backtory.com/contentpool/khorshid/") + ghari.getUsername() + "__" + response.body()[i].getSoreListId() + ".zip");
                        downloadQueueItem.setSize(response.body()[i].getCompressSize());
                        if (selectedId != -1){
                            if(selectedId==response.body()[i].getSoreListId()){
                                downloadQueueItem.setSelected(true);
                            }
                        }
                        Log.e("ID",String.valueOf(response.body()[i].getSoreListId()));
                        downloadQueueItems.add(downloadQueueItem);
                    }


                    // The adapter is refreshed from the network only when nothing was cached or
                    // the cached list was empty. Otherwise the cached list stays on screen, and
                    // the new data is seen only when the cache is read again.
                    if(!Paper.book().contains(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()))){
                        quranDownloadManagerInsideListAdapter.setDownloadQueueItems(downloadQueueItems);
                        quranDownloadManagerInsideListAdapter.notifyDataSetChanged();
                    } else if (Paper.book().read(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()),new ArrayList<>()).size()==0) {
                        quranDownloadManagerInsideListAdapter.setDownloadQueueItems(downloadQueueItems);
                        quranDownloadManagerInsideListAdapter.notifyDataSetChanged();
                    }


                    // The response overwrites the cached list for this person, so the next call
                    // starts from it.
                    List<SoreListResponse> items = new ArrayList<>();
                    Collections.addAll(items, response.body());
                    Paper.book().write(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()),items);
                }
                DOWNLOAD_QUEUE_DB.close();
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // The database is closed first. A dialog with retry and back buttons appears only
                // when there is no cached list or the cached list is empty, so a cached list stays
                // on screen without a message.
                DOWNLOAD_QUEUE_DB.close();
                if(!Paper.book().contains(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()))) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(QuranDownloadManagerInsideActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry runs the whole method again, which reopens the queue database,
                            // resets the list and sends a new request.
                            getAudios(ghari);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            onBackPressed();
                        }
                    });
                    customAlertDialog.showDialog();
                }else if(Paper.book().read(getResources().getString(R.string.MafatihGhariItemsList) + String.valueOf(ghari.getPersonId()),new ArrayList<>()).size()==0){
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(QuranDownloadManagerInsideActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAudios(ghari);
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                            onBackPressed();
                        }
                    });
                    customAlertDialog.showDialog();
                }
            }
        });


    }

    @Override
    public void UpdateData() {
        if (!type.equals("mafatih")) {
            count.setText(Utilities.toPersianNumber(String.valueOf(getAudios(ghari.getUsername(),ghari.getName()))) + " / ۱۱۴ سوره");
        }
    }

    @Override
    public void onBackPressed() {
        // In Quran mode call is null, so cancel throws and the catch lets back navigation
        // continue; in mafatih mode this cancels a pending request.
        try {
            call.cancel();
            Log.e("cancel", String.valueOf(call.isCanceled()));
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * The application context is cast to App, and App shows the ad.
     */
    public void showAd(){
        ((App) getApplicationContext()).showGlobalAd();
    }

    // Counts openings and shows an ad on every seventh one
    public void checkMagnetNum(){
        // The stored count defaults to 1 and is incremented before the check, written
        // synchronously with commit. The first opening reads 1 and stores 2, and an ad shows when
        // the read value is 7, 14, 21 and so on.
        final SharedPreferences timePref = getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE);
        int timer = timePref.getInt("magnetNum",1);
        timePref.edit().putInt("magnetNum", timer+1).commit();
        if(timer%7==0){
            showAd();
        }
    }


}
