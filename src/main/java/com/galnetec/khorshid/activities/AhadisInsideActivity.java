/*
 * Shows one category's items in a paged list, loaded through a Retrofit service and cached per
 * category with Paper under a key made of a string resource plus the category id. onCreate builds
 * the header and the list, then calls getCategoryData for the first page. A scroll listener raises
 * offset and calls getCategoryData again for each later page. getCategoryData either shows the
 * cached list and refreshes the cache in one request, skips a page the adapter already holds, or
 * fetches one page and appends it. The fields isLoading, isLastPage and offset are shared between
 * the scroll listener and the Retrofit callbacks.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.HadisInsideItemAdapter;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AhadisInsideActivity extends AppCompatActivity {
    Typeface iransans, iransansBold;
    KhorshidService soghanService;
    LinearLayoutManager layoutManager1;
    HadisInsideItemAdapter soghanItemsAdapter;
    Dialog loading;
    TextView noData, subtitle;
    /**
     * Set true while a request is in flight so that scroll events cannot start a second,
     * overlapping request.
     */
    boolean isLoading = false;
    /**
     * Set once a response returns fewer items than were asked for, after which scrolling starts no
     * more requests.
     */
    boolean isLastPage = false;
    /**
     * Counts pages, not items: the index arithmetic in getCategoryData multiplies it by pageSize
     * to get an item position.
     */
    int offset = 0;
    int pageSize = 30;
    int categoryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahadis_inside);
        checkMagnetNum();
        // The content name is the part of the local class name after its last dot, such as
        // "AhadisInsideActivity" from "activities.AhadisInsideActivity".
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));
        loading = Utilities.showLoadingDialog(this);
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        soghanService = KhorshidApiUtils.getKhorshidService();
        // Falls back to 1015 when the intent carries no category id; the id also selects which
        // cache entry is read and written.
        categoryId=getIntent().getIntExtra("category_id",1015);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(iransansBold);
        String parentT = getIntent().getStringExtra("parent_title");
        subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setTypeface(iransans);
        // With parent_title "A/B", the title becomes "A" and the subtitle "B/" plus the title
        // extra, split at the first slash; without a slash, the title is the whole parent title
        // and the subtitle is just the title extra; with no parent title, both keep their layout
        // text.
        if (parentT != null) {
            if (parentT.contains("/")) {
                title.setText(parentT.substring(0, parentT.indexOf("/")));
            } else {
                title.setText(parentT);
            }
            if (parentT.contains("/")) {
                subtitle.setText(parentT.substring(parentT.indexOf("/") + 1) + "/" + getIntent().getStringExtra("title"));
            } else {
                subtitle.setText(getIntent().getStringExtra("title"));
            }

        }
        noData = (TextView) findViewById(R.id.updating_text);
        noData.setTypeface(iransans);
        ImageView back = (ImageView) findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView search = (ImageView) findViewById(R.id.search_icon);
        soghanItemsAdapter = new HadisInsideItemAdapter(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_item_media));
        layoutManager1 = new LinearLayoutManager(this);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.part_recycler);
        recycler.addItemDecoration(itemDecoration);
        recycler.setLayoutManager(layoutManager1);
        recycler.setAdapter(soghanItemsAdapter);
        // The first load starts before the scroll listener is attached, so the first page does not
        // depend on a scroll event.
        getCategoryData();
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager1.getChildCount();
                int totalItemCount = layoutManager1.getItemCount();
                int firstVisibleItemPosition = layoutManager1.findFirstVisibleItemPosition();
                try {
                    // Load the next page once the end of the list is reached
                    if (!isLoading && !isLastPage) {
                        // Example: with 30 items, the first visible at 22 and 8 visible, 22 + 8 >=
                        // 30 and a load starts; the totalItemCount >= pageSize test keeps a list
                        // shorter than one page from ever asking for more.
                        if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                                && firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                            offset++;
                            getCategoryData();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    private void getCategoryData() {

        // Reads the whole cached list for this category, or an empty list when nothing is stored
        // yet.
        List<PartListResponse> local = Paper.book().read(getResources().getString(R.string.HadisInsideCategoryList) +categoryId,
                new ArrayList<>());
        if (offset == 0 && local.size() > 0) {
            // Show the cached items, then refresh the cache with everything loaded so far
            for (PartListResponse partListResponse : local) {
                soghanItemsAdapter.addItem(partListResponse);
            }
            soghanItemsAdapter.notifyDataSetChanged();
            // Places offset on the last full page of the cache. Example: 75 cached items gives 75
            // / 30 - 1 = 1; 10 items gives -1, which is raised to 0.
            offset = (local.size() / 30)-1;
            if(offset < 0){
                offset = 0;
            }
            // Asks for enough items to cover the cache in one request. Example: 75 items, offset
            // 1, remainder 15 gives 30 * 3 = 90; 60 items, offset 1, remainder 0 gives 30 * 2 =
            // 60.
            int tempLimit = (local.size() % pageSize) > 0 ? pageSize * (offset + 2) : pageSize * ((offset + 1));

            isLoading = true;
            soghanService.getParts(tempLimit,0, categoryId).enqueue(new Callback<PartListResponse[]>() {
                @Override
                public void onResponse(Call<PartListResponse[]> call, Response<PartListResponse[]> response) {
                    isLoading = false;
                    if (response.isSuccessful()) {

                        // The refreshed list replaces the cached one, but it is not added to the
                        // adapter, which keeps showing the cached items.
                        if (response.body().length < tempLimit) {
                            isLastPage = true;
                        }
                        if (response.body().length > 0) {
                            List<PartListResponse> temp = new ArrayList<PartListResponse>();
                            Collections.addAll(temp, response.body());
                            if (Paper.book().contains(getResources().getString(R.string.HadisInsideCategoryList)+categoryId)) {
                                Paper.book().delete(getResources().getString(R.string.HadisInsideCategoryList) +categoryId);
                            }
                            Paper.book().write(getResources().getString(R.string.HadisInsideCategoryList) +categoryId, temp);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PartListResponse[]> call, Throwable t) {
                    isLoading = false;
                }
            });
        } else if (offset != 0 && soghanItemsAdapter.getItemCount() >= ((offset + 1) * pageSize)) {
            Log.e("STILL", "formCACHE");
        } else {

            try {
                // The dialog may fail to show when the window token is no longer valid, for
                // example while the activity is finishing; the load still goes ahead.
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            // Reset on a successful response, and on a failure with a cached list, where the
            // page is asked again at the next scroll.
            isLoading = true;
            // Example after 60 cached items: offset is 1, the next scroll raises it to 2, 60 >= 90
            // fails, and this request fetches page 2.
            soghanService.getParts(pageSize, offset, categoryId).enqueue(new Callback<PartListResponse[]>() {
                @Override
                public void onResponse(Call<PartListResponse[]> call, Response<PartListResponse[]> response) {
                    if (response.isSuccessful()) {
                        Log.e("Res", String.valueOf(response));
                        isLoading = false;
                        if (response.body().length < pageSize) {
                            isLastPage = true;
                        }
                        if (response.body().length > 0) {
                            List<PartListResponse> temp = new ArrayList<PartListResponse>();
                            Collections.addAll(temp, response.body());
                            // Items of this page already listed from the cache are not added again.
                            int shown = Math.max(soghanItemsAdapter.getItemCount() - offset * pageSize, 0);
                            for (PartListResponse partListResponse : temp.subList(Math.min(shown, temp.size()), temp.size())) {
                                soghanItemsAdapter.addItem(partListResponse);
                            }
                            soghanItemsAdapter.notifyDataSetChanged();
                            List<PartListResponse> local = Paper.book().read(getResources().getString(R.string.HadisInsideCategoryList) + categoryId,
                                    new ArrayList<>());
                            // Re-reads the cache, keeps the items before this page and appends
                            // this page, so the stored list grows in page order.
                            local = new ArrayList<>(local.subList(0, Math.min(local.size(), offset * pageSize)));
                            local.addAll(temp);
                            if (Paper.book().contains(getResources().getString(R.string.HadisInsideCategoryList) + categoryId)) {
                                Paper.book().delete(getResources().getString(R.string.HadisInsideCategoryList) + categoryId);
                            }
                            Paper.book().write(getResources().getString(R.string.HadisInsideCategoryList) + categoryId, local);
                        } else
                            noData.setVisibility(View.VISIBLE);

                    }
                    try {
                        loading.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PartListResponse[]> call, Throwable t) {
                    Log.e("Res", String.valueOf(t));
                    // With no cache, the user can retry the same offset or leave; retrying calls
                    // getCategoryData again, which sets isLoading again.
                    if (!Paper.book().contains(getResources().getString(R.string.HadisInsideCategoryList) + categoryId)) {
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AhadisInsideActivity.this);
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getCategoryData();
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
                    } else {
                        // With a cache, this steps offset back to the failed page and clears
                        // isLoading, so the next end-of-list scroll raises offset to the same page
                        // and requests it again.
                        if (offset > 0)
                            offset--;
                        isLoading = false;
                    }
                    try {
                        // Dismissing can throw when the dialog is no longer attached to a window,
                        // such as after the activity is gone; the exception is only logged.
                        loading.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void showAd() {

        ((App) getApplicationContext()).showGlobalAd();

    }

    // Shows an ad on every seventh opening
    public void checkMagnetNum() {
        // The stored counter starts at 1 and is read before it is raised, so the ad appears on the
        // 7th, 14th and later openings; commit writes it synchronously before the check.
        int magnetNum = getSharedPreferences("magnetNum", Context.MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
