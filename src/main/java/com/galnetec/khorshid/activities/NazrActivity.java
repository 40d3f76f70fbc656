/*
 * Shows the user's nazr entries in two swipeable tabs, with completed ones on the first page and
 * pending ones on the second, loaded page by page from the Khorshid service. getData fetches one
 * page, splits it by getIsDone into nazrListsDone and nazrListsSet, rewraps both in nazrLists and
 * hands them to NazrFragmentAdapter. The adapter calls back through GetMoreData for the next page,
 * through NazrDone to append an entry to the done list, and through EditNazr to flag a reload.
 * offset, isLoading and isLastPage together gate paging, and backFromAdd makes onResume reset
 * everything and fetch again from page zero.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.NazrFragmentAdapter;
import com.galnetec.khorshid.interfaces.EditNazr;
import com.galnetec.khorshid.interfaces.GetMoreData;
import com.galnetec.khorshid.interfaces.NazrDone;
import com.galnetec.khorshid.models.NazrList;
import com.galnetec.khorshid.models.NazrResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NazrActivity extends AppCompatActivity implements GetMoreData, NazrDone, EditNazr {

    /**
     * Tab titles follow the page order of nazrLists: index 0 is the done list and index 1 is the
     * pending list.
     */
    String[] mTitles = {"انجام شده", "لیست نذرها"};
    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;
    List<NazrList> nazrLists = new ArrayList<>();
    KhorshidService khorshidService;
    NazrFragmentAdapter nazrFragmentAdapter;
    Typeface farsiFont, farsiFontBold;
    RelativeLayout noNazr, plusLayout;
    /**
     * The same two list objects are kept for the whole life of the activity and are only cleared
     * or appended to, so every rebuilt NazrList wrapper points at the current contents.
     */
    List<NazrResponse> nazrListsSet = new ArrayList<>(), nazrListsDone = new ArrayList<>();
    /**
     * offset is a page index, not an item count. getMoreData raises it by one per request and a
     * failed request lowers it back, so the same page is asked for again on the next call.
     * pageSize is sent with each request and also drives the last-page test.
     */
    int offset = 0, pageSize = 30;
    /**
     * Set before opening NazrAddActivity or when an entry is edited, so that the next onResume
     * reloads from scratch.
     */
    boolean backFromAdd = false;
    /**
     * isLoading blocks overlapping page requests, and isLastPage stops requests once a short page
     * has arrived.
     */
    boolean isLoading = false, isLastPage = false;
    Dialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the shared launch counter is bumped on every creation
        // of this screen.
        checkMagnetNum();
        setContentView(R.layout.activity_nazr_list);
        // Logs the screen by its simple class name: a local name such as "activities.NazrActivity"
        // is cut after the last dot to "NazrActivity".
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(this.getLocalClassName().substring(this.getLocalClassName().lastIndexOf(".") + 1)));
        loading = Utilities.showLoadingDialog(this);

        Paper.init(this);
        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        TextView title = findViewById(R.id.title);
        title.setTypeface(farsiFontBold);
        ImageView backBtn = findViewById(R.id.back_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Empty wrappers are added before the adapter exists, so both pages have a list to show
        // while the first request is still running.
        NazrList nazrListItemDone = new NazrList();
        nazrListItemDone.setNazrResponseList(nazrListsDone);
        nazrLists.add(nazrListItemDone);
        NazrList nazrListItemSet = new NazrList();
        nazrListItemSet.setNazrResponseList(nazrListsSet);
        nazrLists.add(nazrListItemSet);

        TextView noNazrText = findViewById(R.id.no_nazr_text);
        noNazrText.setTypeface(farsiFont);
        noNazr = findViewById(R.id.no_nazr_layout);
        slidingTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        khorshidService = KhorshidApiUtils.getKhorshidService();
        nazrFragmentAdapter = new NazrFragmentAdapter(getSupportFragmentManager(), this,
                nazrLists, this, this, this);
        viewPager.setAdapter(nazrFragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, mTitles);
        // Tab title views exist only after setViewPager, so the bold font can be applied only at
        // this point.
        for (int i = 0; i < slidingTabLayout.getTabCount(); i++) {
            slidingTabLayout.getTitleView(i).setTypeface(farsiFontBold);
        }
        // Opens on the pending-list page.
        viewPager.setCurrentItem(1);
        getData();
        plusLayout = findViewById(R.id.plus_layout);
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFromAdd = true;
                Intent intent = new Intent(NazrActivity.this, NazrAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page offset with pageSize items and merges the result into the two lists. The
     * adapter is then given the rebuilt wrappers.
     */
    private void getData() {
        // The dialog can fail to show if the window is no longer valid; the request still goes
        // ahead.
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        isLoading = true;
        // The stored token may carry quote characters. They are stripped, and the value is sent
        // prefixed with "token ".
        String token = PrefUtils.getFromPrefs(NazrActivity.this, "__USER_TOKEN__", "");
        if (token.contains("\""))
            token = token.replaceAll("\"", "");
        Call<NazrResponse[]> getNazr = khorshidService.getNazr("token " + token, offset, pageSize);
        getNazr.enqueue(new Callback<NazrResponse[]>() {
            @Override
            public void onResponse(Call<NazrResponse[]> call, Response<NazrResponse[]> response) {
                Log.e("RES", String.valueOf(response));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    // An empty first page means the user has no entries, so the placeholder is
                    // shown. An empty later page takes the else branch and only sets isLastPage.
                    if (offset == 0 && response.body().length == 0) {
                        noNazr.setVisibility(View.VISIBLE);
                    } else {
                        noNazr.setVisibility(View.GONE);

                        List<NazrResponse> responseList = new ArrayList<>();
                        Collections.addAll(responseList, response.body());

                        // With pageSize 30, a page of 12 items marks the end. A page of exactly 30
                        // lets one more request go out, and that request may come back empty.
                        if (responseList.size() < pageSize) {
                            // We won't need to call the API anymore
                            isLastPage = true;
                        }
                        // Each item goes into exactly one list, chosen by getIsDone. contains,
                        // which uses NazrResponse equality, keeps an item that is already present
                        // from being added twice.
                        for (int i = 0; i < responseList.size(); i++) {
                            if (responseList.get(i).getIsDone()) {
                                if (!nazrListsDone.contains(responseList.get(i)))
                                    nazrListsDone.add(responseList.get(i));
                            } else {
                                if (!nazrListsSet.contains(responseList.get(i)))
                                    nazrListsSet.add(responseList.get(i));
                            }
                        }
                        // The wrappers are rebuilt in the fixed order done then pending, so the
                        // page indexes stay aligned with mTitles.
                        nazrLists.clear();
                        NazrList nazrListItemDone = new NazrList();
                        nazrListItemDone.setNazrResponseList(nazrListsDone);
                        nazrLists.add(nazrListItemDone);
                        NazrList nazrListItemSet = new NazrList();
                        nazrListItemSet.setNazrResponseList(nazrListsSet);
                        nazrLists.add(nazrListItemSet);

                        nazrFragmentAdapter.setNewData(nazrLists);
                        isLoading = false;
                    }
                } else {
                    isLoading = false;
                    // Undoes the increment from getMoreData, so the same page is requested again
                    // next time.
                    offset--;
                }
            }

            @Override
            public void onFailure(Call<NazrResponse[]> call, Throwable t) {
                Log.e("RES", String.valueOf(t));
                isLoading = false;
                offset--;
                try {
                    loading.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getMoreData() {
        if (!isLastPage) {
            if (!isLoading) {
                offset = offset + 1;
                getData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when flagged. The onResume that follows onCreate sees false, so the first
        // page is not requested twice.
        if (backFromAdd) {
            backFromAdd = false;
            // Adapter data and both lists are emptied and the paging state is reset before page 0
            // is fetched again, so stale or edited entries are not merged with the fresh ones.
            nazrFragmentAdapter.clearData();
            nazrListsDone.clear();
            nazrListsSet.clear();
            offset = 0;
            isLastPage = false;
            getData();
        }
    }

    @Override
    public void NazrDone(NazrResponse nazrResponse) {
        nazrListsDone.add(nazrResponse);

        nazrLists.clear();
        NazrList nazrListItemDone = new NazrList();
        nazrListItemDone.setNazrResponseList(nazrListsDone);
        nazrLists.add(nazrListItemDone);
        NazrList nazrListItemSet = new NazrList();
        nazrListItemSet.setNazrResponseList(nazrListsSet);
        nazrLists.add(nazrListItemSet);

        nazrFragmentAdapter.setNewData(nazrLists);
    }

    @Override
    public void editNazr() {
        backFromAdd = true;
    }

    public void showAd(){
        App myApp=(App)getApplicationContext();
        myApp.showGlobalAd();
    }
    /**
     * Counts creations of nazr screens in the "magnetNum" preferences, which NazrAddActivity also
     * updates. The count starts at 1 and is written back plus one with a synchronous commit. An ad
     * is shown when the value read is a multiple of 7: reads 1 through 6 show nothing, and the
     * seventh read shows the ad.
     */
    public  void checkMagnetNum(){
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences(
                        "magnetNum", Context.MODE_PRIVATE);
        int magnetLodeNum =prefs.getInt("magnetNum",1);
        SharedPreferences.Editor editor = getApplicationContext()
                .getSharedPreferences(
                        "magnetNum", Context.MODE_PRIVATE
                ).edit();
        editor.putInt("magnetNum", magnetLodeNum + 1).commit();
        if(magnetLodeNum % 7 == 0){
            showAd();
        }
    }

}
