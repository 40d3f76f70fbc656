/*
 * Shows one of two screens, chosen by the "type" extra. For "gallery" it hosts a favourites
 * fragment and a category fragment under sliding tabs. For "religious_places" it lists categories
 * itself in a grid. In list mode, categories cached with Paper appear at once, then
 * getCategoryList fetches the first page and replaces them, and a scroll listener asks for later
 * pages. That listener and the Retrofit callbacks share offset, isLastPage and isLoading, which
 * decide which page is asked for next and when paging stops.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.GalleryCategoryAdapter;
import com.galnetec.khorshid.fragments.GalleryCategoryFragment;
import com.galnetec.khorshid.fragments.GalleryFavoritesFragment;
import com.galnetec.khorshid.models.GalleryCategory;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.RtlGridLayoutManager;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab titles in the same order as mFragments, so index 0 is the favourites tab and index 1 the
     * category tab.
     */
    private final String[] mTitles = {
            "علاقه مندی ها", "دسته بندی"
    };

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public String pageType;
    public String title;
    /**
     * Parent category sent with every list request; it is 0 when the intent carries no "parentId"
     * extra.
     */
    public int parentId;

    public KhorshidService khorshidService;
    private Dialog loading;

    public Typeface iransans;
    public Typeface iransansBold;

    public ImageView backIcon;
    public TextView toolbarTitle;
    public GalleryCategoryAdapter galleryAbdater;
    public GalleryFavoritesFragment galleryFavoritesFragment;
    public GalleryCategoryFragment galleryCategoryFragment;

    public String TAG = "TAG";
    /**
     * Ids of cached categories, each added once; it is filled only from the Paper cache and
     * emptied when a first page arrives.
     */
    public List<Integer> categoryIdList = new ArrayList<>();
    public List<GalleryCategory> galleryCategories = new ArrayList<>();
    /**
     * Every category loaded since the last first-page reply; it is written whole to the cache
     * after each page, so the cache grows as pages are scrolled in.
     */
    public List<GalleryCategory> categpriesList = new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * A page index, not an item index: each scroll request adds 1 and each failed request takes 1
     * back, never going below 0.
     */
    public int offset = 0;
    public int limit = 30;
    /**
     * Set once a reply holds fewer than limit items, after which the scroll listener asks for
     * nothing more.
     */
    public Boolean isLastPage = false;
    // True while a page request is pending, so the scroll states of one fling ask for one page.
    boolean isLoading = false;
    public SlidingTabLayout tabLayout;
    private boolean hasCash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so the counter moves and an ad may show even when the
        // layout then fails.
        checkMagnetNum();

        // Any exception while inflating shows a toast and finishes the activity, returning before
        // any field or view below is set up.
        try {
            setContentView(R.layout.activity_gallery);
        } catch (Exception e) {
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pageType = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        parentId = getIntent().getIntExtra("parentId", 0);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        loading = Utilities.showLoadingDialog(this);
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        backIcon = findViewById(R.id.galleryCatBackToolbar);
        toolbarTitle = findViewById(R.id.galleryCatToolbarTitle);
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.recyclerView);

        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(iransans);
        backIcon.setOnClickListener(this);
        toolbarTitle.setOnClickListener(this);

        recyclerView.setLayoutManager(new RtlGridLayoutManager(this, getResources().getInteger(R.integer.grid_column_count)));
        galleryAbdater = new GalleryCategoryAdapter(this, new ArrayList<GalleryCategory>());
        recyclerView.setAdapter(galleryAbdater);

        // Favourites is added before category so the fragments line up with mTitles.
        // setCurrentTab(1) opens on the category tab, and the grid is hidden because the fragments
        // show the content.
        if (pageType.equals("gallery")) {
            galleryCategoryFragment = GalleryCategoryFragment.newInstance();
            galleryFavoritesFragment = GalleryFavoritesFragment.newInstance();

            mFragments.add(galleryFavoritesFragment);
            mFragments.add(galleryCategoryFragment);

            ViewPager vp = findViewById(R.id.navBar);
            SlidingTabLayout pagerSlidingTabStrip = findViewById(R.id.tabLayout);
            pagerSlidingTabStrip.setViewPager(vp, mTitles, this, mFragments);

            pagerSlidingTabStrip.getTitleView(0).setTypeface(iransansBold);
            pagerSlidingTabStrip.getTitleView(1).setTypeface(iransansBold);

            pagerSlidingTabStrip.setCurrentTab(1);
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (pageType.equals("religious_places")) {
            tabLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A cached list shows at once without the loading dialog, and the dialog appears only
            // when there is no cache; the first page is fetched in both cases.
            if (Paper.book().contains(getResources().getString(R.string.amaken_category))) {
                galleryCategories = Paper.book().read(getResources().getString(R.string.amaken_category), new ArrayList<GalleryCategory>());
                for (int i = 0; i < galleryCategories.size(); i++) {
                    if (!categoryIdList.contains(galleryCategories.get(i).getId())) {
                        categoryIdList.add(galleryCategories.get(i).getId());
                    }
                }
                galleryAbdater.galleryCategoriesList.addAll(galleryCategories);
                galleryAbdater.notifyDataSetChanged();
                hasCash = true;
            }else{
                try{
                    loading.show();
                }catch (WindowManager.BadTokenException e){
                    e.printStackTrace();
                }
            }
            getCategoryList("category");
        }

        // Asks for the next page when the list cannot scroll further down, the last response held
        // a full page and no request is pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // offset is raised before the call so the request names the next page, and a
                // failed reply steps it back.
                if (!recyclerView.canScrollVertically(1) && !isLastPage && !isLoading) {
                    offset += 1;
                    getCategoryList("category");
                }
            }
        });
    }


    /**
     * The argument goes to the server as the page type and hides the field of the same name; the
     * callers here pass "category". isLoading is set before enqueueing so the scroll listener
     * waits for this reply.
     */
    public void getCategoryList(String pageType) {
        isLoading = true;
        Call<GalleryCategory[]> getGalleryCategoryListResponse = khorshidService.getGalleryCategoryListResponse(offset, limit, pageType, parentId);
        getGalleryCategoryListResponse.enqueue(new Callback<GalleryCategory[]>() {
            @Override
            public void onResponse(@NonNull Call<GalleryCategory[]> call, @NonNull Response<GalleryCategory[]> response) {
                Log.e(TAG, "onResponse: " + response);
                // Cleared on every reply, successful or not, so a failed page can be asked for
                // again on the next scroll.
                isLoading = false;

                if (response.isSuccessful()) {
                    GalleryCategory[] getGalleryCategoryListResponse = response.body();

                    // With limit 30, a reply of 30 items leaves paging open, while a reply of 12
                    // marks this as the last page.
                    if (getGalleryCategoryListResponse.length < limit) {
                        isLastPage = true;
                    }

                    //On the first page (offset 0) clear all previously loaded categories
                    if (offset == 0) {
                        // This drops the cached rows shown in onCreate, so the fresh first page
                        // does not appear twice.
                        categoryIdList.clear();
                        galleryCategories.clear();
                        categpriesList.clear();
                        galleryAbdater.galleryCategoriesList.clear();
                        galleryAbdater.notifyDataSetChanged();
                    }
                    for (GalleryCategory item : getGalleryCategoryListResponse) {
                        // Each item is copied into a new object holding title, id, image and type,
                        // then appended to both the cached list and the adapter's list.
                        GalleryCategory galleryCategory = new GalleryCategory();
                        galleryCategory.setTitle(item.getTitle());
                        galleryCategory.setId(item.getId());
                        galleryCategory.setImage(item.getImage());
                        galleryCategory.setType(item.getType());
                        categpriesList.add(galleryCategory);
                        galleryAbdater.galleryCategoriesList.add(galleryCategory);
                        Log.e(TAG, "onResponse: " + new Gson().toJson(categoryIdList));
                        Log.e(TAG, "onResponse: " + categoryIdList.size());
                    }
                    galleryAbdater.notifyDataSetChanged();
                    loading.dismiss();
                    // Rewrites the whole cache on every page with all categories loaded since the
                    // first page.
                    Paper.book().write(getResources().getString(R.string.amaken_category), categpriesList);
                } else {
                    Log.e(TAG, "onResponse: " + response);
                    loading.dismiss();
                    // The page did not load, so offset steps back and the next scroll asks for the
                    // same page; the first page keeps offset 0.
                    if (offset > 0)
                        offset -= 1;
                }

            }

            @Override
            public void onFailure(@NonNull Call<GalleryCategory[]> call, @NonNull Throwable t) {
                Log.e(TAG, "onFailure: " + t);
                isLoading = false;
                loading.dismiss();
                if (offset > 0)
                    offset -= 1;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon and the toolbar title both leave the screen.
        switch (view.getId()) {
            case R.id.galleryCatBackToolbar:
            case R.id.galleryCatToolbarTitle:
                onBackPressed();
                break;
        }
    }

    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    @Override
    protected void onDestroy() {
        // A reply still pending when the screen closes would otherwise find the dialog showing on
        // a window that is gone.
        loading.dismiss();
        super.onDestroy();
    }

    /**
     * Reads a counter that GalleryDetailActivity shares through the same preference file and key,
     * then stores it plus one. An ad shows when the value read is a multiple of 7; because the
     * counter starts at 1, that is the 7th, 14th, 21st opening and so on.
     */
    public void checkMagnetNum () {
        int num = getApplicationContext()
                .getSharedPreferences("magnetNum", MODE_PRIVATE)
                .getInt("magnetNum", 1);

        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", num + 1).commit();
        if (num % 7 == 0) showAd();
    }

}
