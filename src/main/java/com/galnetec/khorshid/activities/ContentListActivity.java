/*
 * Pages a single list for whichever source the type extra selects. onCreate fixes type, categoryId
 * and the adapter, then getData loads page 0; the scroll listener raises offset and calls getData
 * again when the end is reached. getData picks the endpoint, and PageCallback adds the items to
 * the adapter that matches their runtime class. isLoading allows one request at a time, isLastPage
 * stops further pages, and a failed page lowers offset back.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AhkamItemAdapter;
import com.galnetec.khorshid.adapters.ContentItemTitleAdapter;
import com.galnetec.khorshid.adapters.NewsItemAdapter;
import com.galnetec.khorshid.models.News.News;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One list screen for the "type" extra: "news" lists the news (NewsItemAdapter); "ahkam" lists the
 * ahkam categories and "content" the sub-categories of "parent" (ContentItemTitleAdapter);
 * "inside_ahkam", "content_list" and "amaken" list the contents of the category in "category_id",
 * "category_parent" or "id" (AhkamItemAdapter). Pages of limit items are loaded as the end of the
 * list is reached.
 */
public class ContentListActivity extends AppCompatActivity {

    /**
     * Used when the intent carries no "type" extra.
     */
    String type = "news";
    /**
     * Stays 0 for "news" and "ahkam", which send no category.
     */
    int categoryId = 0;
    /**
     * Page index, raised by one per page.
     */
    int offset = 0, limit = 30;
    /**
     * isLoading is true from getData until its callback runs, so scroll events in between start no
     * request; once isLastPage is true, no further page is asked for.
     */
    boolean isLoading = false, isLastPage = false;
    KhorshidService khorshidService;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsItemAdapter newsItemAdapter;
    AhkamItemAdapter ahkamItemAdapter;
    ContentItemTitleAdapter contentItemTitleAdapter;
    Typeface iransans;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        setContentView(R.layout.activity_content_list);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        // One dialog is reused for every page load.
        loading = Utilities.showLoadingDialog(this);

        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1) + " : " + type));

        TextView title = findViewById(R.id.title);
        title.setTypeface(iransans);
        if (getIntent().hasExtra("title"))
            title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Any type not listed falls to default, where anything other than "inside_ahkam" or
        // "content_list" reads the "id" extra.
        switch (type) {
            case "news":
                newsItemAdapter = new NewsItemAdapter(this);
                recyclerView.setAdapter(newsItemAdapter);
                break;
            case "ahkam":
                // The "ahkam" list uses the adapter's "simple" mode; "content" uses the
                // one-argument constructor.
                contentItemTitleAdapter = new ContentItemTitleAdapter(this, "simple");
                recyclerView.setAdapter(contentItemTitleAdapter);
                break;
            case "content":
                categoryId = getIntent().getIntExtra("parent", 0);
                contentItemTitleAdapter = new ContentItemTitleAdapter(this);
                recyclerView.setAdapter(contentItemTitleAdapter);
                break;
            default:
                // inside_ahkam, content_list and amaken: the contents of one category.
                if (type.equals("inside_ahkam"))
                    categoryId = getIntent().getIntExtra("category_id", 0);
                else if (type.equals("content_list"))
                    categoryId = getIntent().getIntExtra("category_parent", 0);
                else
                    categoryId = getIntent().getIntExtra("id", 0);
                ahkamItemAdapter = new AhkamItemAdapter(this);
                recyclerView.setAdapter(ahkamItemAdapter);
                break;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Loads the next page once the last item is visible: with limit 30, 30 items, 8
                // children and first visible 22, 8 + 22 >= 30, so offset goes to 1.
                // firstVisibleItemPosition is -1 on an empty list, and a list shorter than limit
                // never pages.
                if (!isLoading && !isLastPage && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= limit) {
                    // offset is raised before the request; the callbacks lower it again on
                    // failure.
                    offset++;
                    getData();
                }
            }
        });

        // The first page, offset 0, loads when the screen opens.
        getData();
    }

    private void getData() {
        // Set before the request so further scroll events are ignored until a callback clears it.
        isLoading = true;
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        switch (type) {
            case "news":
                khorshidService.getNews(offset, limit).enqueue(new PageCallback<News>());
                break;
            case "ahkam":
                // The ahkam categories come in one answer, without paging.
                isLastPage = true;
                // isLastPage is set before this call, so no scroll ever asks for a second page
                // here.
                khorshidService.getCategoryListResponse("main_ahkam").enqueue(new PageCallback<SoreListResponse>());
                break;
            case "content":
                khorshidService.getCategoryListResponse(offset, limit, categoryId).enqueue(new PageCallback<SoreListResponse>());
                break;
            default:
                // inside_ahkam, content_list, amaken and any other type page the contents of
                // categoryId.
                khorshidService.getContentList(offset, limit, categoryId).enqueue(new PageCallback<ContentInfoRes>());
                break;
        }
    }

    /**
     * Adds one page to the list's adapter. A page shorter than limit ends the paging; a failed page
     * is asked for again at the next scroll to the end.
     */
    class PageCallback<T> implements Callback<T[]> {
        @Override
        public void onResponse(Call<T[]> call, Response<T[]> response) {
            // Both callbacks clear isLoading first, so the next scroll can load again.
            isLoading = false;
            loading.dismiss();
            if (response.isSuccessful() && response.body() != null) {
                // A short page ends paging: with limit 30, a page of 12 items sets isLastPage; an
                // empty page does too and adds nothing.
                if (response.body().length < limit)
                    isLastPage = true;
                for (T item : response.body()) {
                    // The adapter is chosen by each item's runtime class; anything that is neither
                    // News nor ContentInfoRes is cast to SoreListResponse, the type of the "ahkam"
                    // and "content" calls.
                    if (item instanceof News)
                        newsItemAdapter.addItem((News) item);
                    else if (item instanceof ContentInfoRes)
                        ahkamItemAdapter.addItem((ContentInfoRes) item);
                    else
                        contentItemTitleAdapter.addItem((SoreListResponse) item);
                }
                // Refreshes whichever adapter onCreate set.
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                // Rolls back the raised page so the next scroll to the end asks for the same page;
                // offset 0 stays 0. A non-success answer is only logged, with no message to the
                // user.
                if (offset > 0)
                    offset--;
                Log.e("CONTENT LIST", String.valueOf(response));
            }
        }

        @Override
        public void onFailure(Call<T[]> call, Throwable t) {
            isLoading = false;
            loading.dismiss();
            if (offset > 0)
                offset--;
            Log.e("CONTENT LIST", String.valueOf(t));
            // Only a network failure shows the toast.
            Toast.makeText(ContentListActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
        }
    }

    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    /**
     * Shares the "magnetNum" counter with the other screens: every 7th opening shows an ad.
     */
    public void checkMagnetNum() {
        // Reads the shared count, 1 when unset, and stores it plus one before deciding: a read of
        // 14 shows the ad.
        int num = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", num + 1).commit();
        if (num % 7 == 0)
            showAd();
    }
}
