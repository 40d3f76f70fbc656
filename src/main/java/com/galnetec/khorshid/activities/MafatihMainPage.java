/*
 * Lists the children of one Mafatih entry and picks their source from the "type" intent extra.
 * "daily" pages through server items and fetches each item's parts with its own request. "Amaal"
 * loads one server category, and any other value reads sub-chapters from the local SQLite
 * database. Rows go into a MafatihItemAdapter, and successful network results are also cached with
 * Paper under keys built from resource strings. A scroll listener asks for the next page when the
 * last row comes into view, guarded by the offset, isLoading and isLastPage fields that each
 * loader updates. Network failures show a dialog offering either a retry of the same call or a
 * return to the previous screen.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.MafatihItemAdapter;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.models.DailyRes;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihBab;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MafatihMainPage extends AppCompatActivity {

    MafatihItemAdapter mafatihItemAdapter;
    List<Bab> babs = new ArrayList<>();
    KhorshidService khorshidService;
    Typeface farsiFont;
    private Dialog loading;
    Typeface iransansBold;
    RecyclerView mafatih;
    LinearLayoutManager layoutManager;
    /**
     * Page number sent with the paged "daily" request. The scroll listener raises it before each
     * next-page call, and getDaily lowers it again when that page comes back with an error status.
     */
    int offset = 0;
    /**
     * Page size. A page shorter than this marks the last page, and the scroll listener only pages
     * once at least this many rows are loaded.
     */
    int limit = 20;
    /**
     * True while a loader's request is outstanding, so scrolling does not start another one; the
     * loaders clear it when a response arrives.
     */
    boolean isLoading = false;
    /**
     * Once true, scroll paging stops for the life of this screen. getAmmal and the single-item
     * daily path set it before their first request.
     */
    boolean isLastPage=false;
    String type = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkMagnetNum only touches preferences and may show an app-wide ad, so it can run
        // before the layout is set.
        checkMagnetNum();setContentView(R.layout.activity_mafatih_main_page);
        loading = Utilities.showLoadingDialog(this);
        farsiFont = Typeface.createFromAsset(getAssets(),"iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(),"iransans_bold.ttf");
        TextView title = findViewById(R.id.title);
        title.setTypeface(iransansBold);
        TextView subTitle = findViewById(R.id.subtitle);
        subTitle.setTypeface(iransansBold);
        // The subtitle extra is also reused by getDaily as the parent-name prefix of each row.
        subTitle.setText(getIntent().getStringExtra("subtitle"));

        // The extra must be present: a Java switch on a null String throws NullPointerException.
        type = getIntent().getStringExtra("type");
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MafatihMainPage.this,DividerItemDecoration.VERTICAL);

        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ImageView bookmarkIcon = (ImageView) findViewById(R.id.bookmark_icon);
        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        khorshidService = KhorshidApiUtils.getKhorshidService();
        mafatih = (RecyclerView) findViewById(R.id.mafatih_sub_bab);
        layoutManager = new LinearLayoutManager(MafatihMainPage.this);
        mafatih.setLayoutManager(layoutManager);
        mafatih.addItemDecoration(dividerItemDecoration);

        // The adapter starts empty; getAmmal and the daily loaders append rows to it, while
        // getSubBub replaces its whole list.
        mafatihItemAdapter = new MafatihItemAdapter(MafatihMainPage.this,true);
        mafatih.setAdapter(mafatihItemAdapter);
        // Initial load; the scroll listener below repeats this same dispatch for later pages.
        switch (type){
            case "daily":
                getDaily();
                break;
            case "Amaal":
                getAmmal();
                break;
            default:
                getSubBub();
                break;
        }

        mafatih.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // A page is requested when the last loaded row is visible and at least one
                    // full page is loaded. For example, with 20 rows, the first visible at 14 and
                    // 6 on screen, 6 + 14 >= 20 and offset moves to 1. A list of 15 rows never
                    // pages, because 15 < limit.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= limit) {
                        // Raised before the call so the loader requests the next page, not the one
                        // already shown.
                        offset++;
                        switch (type) {
                            case "daily":
                                getDaily();
                                break;
                            case "Amaal":
                                getAmmal();
                                break;
                            default:
                                getSubBub();
                                break;
                        }
                    }
                }
            }
        });

    }

    private void getAmmal() {
        // Marks the last page first, so scrolling never asks for more of this single list.
        isLastPage = true;

        // Requests the category named "daily" and ignores offset and limit.
        Call<SoreListResponse[]> call = khorshidService.getCategoryListResponse("daily");
        call.enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                // Rows are added only for a successful, non-empty body; an empty result adds
                // nothing and writes no cache.
                if (response.isSuccessful() && response.body() != null && response.body().length > 0) {
                    List<SoreListResponse> objects = new ArrayList<>();
                    Collections.addAll(objects,response.body());

                    for (int i=0; i<objects.size();i++){
                        Bab bab = new Bab();
                        bab.setId(objects.get(i).getSoreListId());
                        bab.setName(objects.get(i).getName());
                        bab.setParts(objects.get(i).getPart_number());
                        bab.setHasChild(objects.get(i).isHas_child());
                        // Rows are tagged "daily", the same type the daily loaders use.
                        bab.setType("daily");
                        bab.setHasSub(objects.get(i).isHas_sub());

                        mafatihItemAdapter.addItem(bab);
                    }
                    mafatihItemAdapter.notifyDataSetChanged();
                    // Caches the raw server entries, not the Bab rows, under the daily_amaal_id
                    // key.
                    Paper.book().write(getResources().getString(R.string.daily_amaal_id),objects);
                }
                Log.e("RES", String.valueOf(response));
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                Log.e("RES", String.valueOf(t));

                // Any NullPointerException while building or showing the dialog is only logged, so
                // a late failure callback cannot crash the screen.
                try {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(MafatihMainPage.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry enqueues a brand-new request with the same arguments; the
                            // dialog is closed after the call has been started.
                            getAmmal();
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                            // Leaving the screen is the only other choice the dialog offers.
                            onBackPressed();
                        }
                    });
                    customAlertDialog.showDialog();
                    try {
                        // Dialog.dismiss throws IllegalArgumentException when its window is no
                        // longer attached, such as after the activity has gone, so that case is
                        // logged and ignored.
                        loading.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getDaily() {

        // With hasBesm the parent's children are paged from the server; without it the parent
        // itself is the single item, and only its parts are listed.
        if (getIntent().getBooleanExtra("hasBesm",false)){

            try {
                // show throws BadTokenException when the activity's window is no longer valid; the
                // request still goes ahead.
                loading.show();
            }catch (WindowManager.BadTokenException e){
                e.printStackTrace();
            }
            isLoading = true;
            // parent_id falls back to 1209 when the extra is absent; offset and limit choose the
            // page.
            Call<SoreListResponse[]> call = khorshidService.getCategoryListResponse(offset,limit,getIntent().getIntExtra("parent_id",1209));
            call.enqueue(new Callback<SoreListResponse[]>() {
                @Override
                public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                    Log.e("RESsss", String.valueOf(response));
                    if (response.isSuccessful()){
                        isLoading = false;
                        // For example, with limit 20 a page of 12 sets isLastPage, and scrolling
                        // stops asking for more.
                        if (response.body().length < limit){
                            isLastPage=true;
                        }
                        for (int i =0;i<response.body().length;i++){
                            Bab bab = new Bab();
                            bab.setId(response.body()[i].getSoreListId());
                            bab.setName(response.body()[i].getName());
                            bab.setParts(response.body()[i].getPart_number());
                            // Each row carries the subtitle plus " / " as its parent name.
                            bab.setParentName((getIntent().getStringExtra("subtitle")) +" / ");
                            bab.setHasChild(response.body()[i].isHas_child());
                            bab.setType("daily");
                            bab.setHasSub(response.body()[i].isHas_sub());

                            // The row is not added here. getDailyList(id, bab) adds it once its
                            // parts arrive and names it after the first part's title. Rows
                            // therefore appear in the order those requests complete, and an item
                            // with no parts never appears.
                            getDailyList(response.body()[i].getSoreListId(),bab);
                        }
                        try {
                            loading.dismiss();
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                        try {
                            // Merges this page into the list cached for the parent. It reads the
                            // stored list, or an empty one, and appends only entries that contains
                            // does not find, relying on SoreListResponse's equals, then writes the
                            // list back.
                            List<SoreListResponse> readList = Paper.book().read(getResources().getString(R.string.daily_amaal_list_sub) + String.valueOf(getIntent().getIntExtra("parent_id", 1209)), new ArrayList<SoreListResponse>());
                            for (int j = 0; j<response.body().length; j++){
                                if (!readList.contains(response.body()[j])){
                                    readList.add(response.body()[j]);
                                }
                            }
                            Paper.book().write(getResources().getString(R.string.daily_amaal_list_sub) + String.valueOf(getIntent().getIntExtra("parent_id", 1209)), readList);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }

                    }else {
                        isLoading = false;
                        // After an error status the page number steps back, so the next scroll
                        // asks for the same page again; it never drops below 0.
                        if (offset > 0) {
                            offset--;
                        }
                        try {
                            loading.dismiss();
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                    Log.e("FAIL", String.valueOf(t));

                    try {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(MafatihMainPage.this);
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry runs getDaily again with the current offset, so it asks
                                // for the same page that failed.
                                getDaily();
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                                onBackPressed();
                            }
                        });
                        customAlertDialog.showDialog();
                        try {
                            loading.dismiss();
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            });

        }else {
            // Paging is turned off because one item's parts arrive in a single response.
            isLastPage = true;
            getDailyList(getIntent().getIntExtra("parent_id",1209));
        }
    }
    private void getDailyList(final int id){
        // Shows the loading dialog itself, unlike the two-argument overload that relies on the
        // dialog getDaily showed.
        isLoading= true;
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        Call<DailyRes[]> call = KhorshidApiUtils.getKhorshidService().getDailyParts(id);

        call.enqueue(new Callback<DailyRes[]>() {
            @Override
            public void onResponse(Call<DailyRes[]> call, Response<DailyRes[]> response) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful() && response.body() != null) {

                    isLoading=false;
                    Log.e("RES", new Gson().toJson(response.body()));
                    // On the path from getDaily, isLastPage is already true before this request
                    // starts.
                    if (response.body().length < limit){
                        isLastPage=true;
                    }
                    for (int i = 0;i < response.body().length; i++){
                        Bab bab = new Bab();
                        bab.setId(id);
                        bab.setHasChild(false);
                        bab.setHasSub(false);
                        bab.setType("daily");
                        // Every part row shares the item's id and is told apart by partNum, its
                        // zero-based index in this response; the third title gets 2.
                        bab.setPartNum(i);
                        bab.setName(response.body()[i].getTitle());
                        mafatihItemAdapter.addItem(bab);
                        mafatihItemAdapter.notifyDataSetChanged();
                    }
                    List<DailyRes> objects = new ArrayList<>();
                            Collections.addAll(objects,response.body());
                            // Caches the parts under daily_amaal_list_inside plus the item id, the
                            // same key the two-argument overload writes.
                            Paper.book().write(getResources().getString(R.string.daily_amaal_list_inside)+String.valueOf(id),objects);

                }
            }

            @Override
            public void onFailure(Call<DailyRes[]> call, Throwable t) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(MafatihMainPage.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry re-requests the same item's parts.
                        getDailyList(id);
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                        onBackPressed();
                    }
                });
                customAlertDialog.showDialog();
                customAlertDialog.showDialog();
                Log.e("fail", String.valueOf(t));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getDailyList(final int id, final Bab bab) {
        // Does not show the loading dialog. It dismisses the one getDaily showed as soon as the
        // first of these per-item responses arrives.
        isLoading = true;

        Call<DailyRes[]> call = KhorshidApiUtils.getKhorshidService().getDailyParts(id);

        call.enqueue(new Callback<DailyRes[]>() {
            @Override
            public void onResponse(Call<DailyRes[]> call, Response<DailyRes[]> response) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful() && response.body() != null) {

                    isLoading = false;
                    Log.e("RES", new Gson().toJson(response.body()));

                    // An item whose parts list is empty adds no row, although its empty parts list
                    // is still cached below.
                    if (response.body().length > 0) {
                        // The row is named after its first part's title, replacing the name
                        // getDaily set from the list entry.
                        bab.setName(response.body()[0].getTitle());
                        mafatihItemAdapter.addItem(bab);
                        mafatihItemAdapter.notifyDataSetChanged();
                    }
                    List<DailyRes> objects = new ArrayList<>();
                    Collections.addAll(objects, response.body());
                    Paper.book().write(getResources().getString(R.string.daily_amaal_list_inside) + String.valueOf(id), objects);

                }
            }

            @Override
            public void onFailure(Call<DailyRes[]> call, Throwable t) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(MafatihMainPage.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry refetches this one item and reuses the same Bab, so a success
                        // still adds that row.
                        getDailyList(id, bab);
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                        onBackPressed();
                    }
                });
                customAlertDialog.showDialog();
                Log.e("fail", String.valueOf(t));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads sub-chapters of parent_id (default 1209) from the local database and replaces the
     * adapter's whole list; no network request and no loading-dialog handling take place.
     */
    public void getSubBub(){
        SQLiteDatabase internalDB = openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), MODE_PRIVATE, null);
        DatabaseHandlerMafatihBab db = new DatabaseHandlerMafatihBab(this);
        // The handler is given the freshly opened database before the query; the connection is
        // closed once getSubBab has returned.
        db.onOpen(internalDB);
        List<Bab> babs = db.getSubBab(getIntent().getIntExtra("parent_id",1209));
        internalDB.close();
        mafatihItemAdapter.setBabList(babs);
        mafatihItemAdapter.notifyDataSetChanged();

    }
    public void showAd() {
        App appplication = (App) getApplicationContext();
        appplication.showGlobalAd();
    }

    /**
     * Same counter file and key as MafatihListActivity: the value read is tested, and that value
     * plus one is committed. For example, a stored 14 shows the ad and leaves 15.
     */
    public void checkMagnetNum() {
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();

        if (magnetNum % 7 == 0) {
            showAd();

        }
    }
}
