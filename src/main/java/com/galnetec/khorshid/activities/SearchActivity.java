/*
 * Implements a search screen that sends the typed query to the server after a pause in typing and
 * pages the results into a list as the user scrolls. A text watcher and the input_finish_checker
 * runnable debounce the input, reset the paging state and call getData. A scroll listener calls
 * getData again for each further page. The fields offset, isLoading, isLastPage, wordToFind and
 * call are shared by the watcher, the scroll listener and the request callbacks, and all of them
 * run on the main thread.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.SearchPartAdapter;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.CustomAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    Typeface iransans, iransansBold;
    RecyclerView dataRecycler;
    LinearLayoutManager layoutManager;
    SearchPartAdapter searchPartAdapter;
    /**
     * A page index rather than an item count: it is sent with limit to getSearchResult, the scroll
     * listener adds one, a failed request takes one back, and a new search resets it to 0.
     */
    int offset = 0;
    int limit = 20;
    String wordToFind = "";
    /**
     * isLoading blocks scroll-triggered loads while a request is pending. isLastPage is set once a
     * page comes back shorter than limit and is cleared by a new search.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    /**
     * Comes from the "type" intent extra. getData sends a request only when this equals "mafatih".
     */
    String type = "mafatih";
    private Dialog loading;
    /**
     * Holds the latest request so that a newer search, or clearing the text, can cancel it. It is
     * null until the first search.
     */
    Call<SoreListResponse[]> call;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the ad counter on every creation, including when the activity is recreated.
        checkMagnetNum();
        setContentView(R.layout.activity_search);
        // Logs a screen view named after the part of the local class name that follows the last
        // dot, for example "x.SearchActivity" becomes "SearchActivity".
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        else
            type = "mafatih";
        final TextView title = findViewById(R.id.title);
        title.setTypeface(iransans);
        ImageView backBtn = findViewById(R.id.back_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final EditText searchText = findViewById(R.id.search_input);
        searchText.setTypeface(iransansBold);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Removing the pending checker on each keystroke restarts the countdown, so a
                // search fires only after a pause of delay milliseconds.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                    wordToFind = editable.toString();
                } else {
                    // Emptying the field cancels any pending request and clears the results
                    // without sending a new request. On the first use call is still null, and the
                    // resulting exception is caught.
                    try {
                        call.cancel();
                        Log.e("cancel",String.valueOf(call.isCanceled()));
                    }catch (Exception e){e.printStackTrace();}
                    wordToFind = "";
                    searchPartAdapter.clear();
                }
            }
        });
        dataRecycler = findViewById(R.id.search_items_recycler);
        layoutManager = new LinearLayoutManager(this);
        dataRecycler.setLayoutManager(layoutManager);
        searchPartAdapter = new SearchPartAdapter(this);
        dataRecycler.setAdapter(searchPartAdapter);
        dataRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

                // Load the next page once the end of the list is reached
                if (!isLoading && !isLastPage) {
                    // Example: with 20 items loaded, 8 visible and the first visible at position
                    // 12, 8 + 12 >= 20 triggers a load. The totalItemCount >= limit test keeps a
                    // short first page from being extended.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= limit) {
                        // offset is advanced before the request so that the request asks for the
                        // next page. The callbacks roll it back when the request fails.
                        offset++;
                        getData();
                    }
                }
            }
        });
    }

    public void getData() {
        try {
            // Cancelling the previous request keeps an older query's results from being appended
            // to the new ones.
            call.cancel();
            Log.e("cancel",String.valueOf(call.isCanceled()));
        }catch (Exception e){e.printStackTrace();}
        isLoading = true;

        final KhorshidService service = KhorshidApiUtils.getKhorshidService();
        if (type.equals("mafatih")) {
            call = service.getSearchResult(offset, limit, wordToFind, "sub_bab", 1);
            call.enqueue(new Callback<SoreListResponse[]>() {

                @Override
                public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                    Log.e("RES", String.valueOf(response));
                    if (response.isSuccessful()) {
                        // Items are appended, so pages accumulate. The list is cleared only by a
                        // new search or by emptying the text.
                        for (int i = 0; i < response.body().length; i++) {
                            searchPartAdapter.addItem(response.body()[i]);
                        }
                        searchPartAdapter.notifyDataSetChanged();
                        // For example, a page of 12 items with limit 20 marks the last page and
                        // stops further scroll loads.
                        if (response.body().length < limit)
                            isLastPage = true;

                    } else if (offset > 0) {
                        offset--;
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                    // A search replaced by a newer one is not a network error
                    if (call.isCanceled())
                        return;
                    // Unlike the cancelled case, a real failure releases the loading flag and
                    // rolls offset back before showing the error dialog.
                    isLoading = false;
                    if (offset > 0)
                        offset--;
                    try {
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(SearchActivity.this);
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.showDialog();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    long delay = 1000; // 1 seconds after user stops typing
    long last_text_edit = 0;
    Handler handler = new Handler();
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // The runnable is posted delay ms after last_text_edit, so by the time it runs about
            // 1000 ms have passed. That exceeds the 500 ms threshold, and the search proceeds.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                // Starts a fresh search: clears the old results and resets paging before
                // requesting page 0.
                searchPartAdapter.clear();
                offset = 0;
                isLastPage = false;
                getData();
            }
        }
    };

    public void showAd(){
        ((App)getApplicationContext()).showGlobalAd();
    }

    // Shows an ad on every seventh opening
    public void checkMagnetNum(){
        // The counter defaults to 1, so the first opening reads 1 and stores 2, and the seventh
        // reads 7, which is divisible by 7, and shows the ad. commit writes synchronously.
        int num = getApplicationContext().getSharedPreferences("magnetNum", Context.MODE_PRIVATE).getInt("magnetNum",1);
        getApplicationContext().getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", (num+1)).commit();
        if (num%7==0){
            showAd();
        }
    }
}
