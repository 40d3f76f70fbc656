/*
 * Shows the images of one category, named by the "id" and "title" extras, in a three-column
 * staggered grid loaded page by page. onCreate sends the first request, and a scroll listener asks
 * for more when the list reaches its bottom. The first successful reply builds the adapter over
 * galleryCategoriesList. Later replies append to that same list and announce only the inserted
 * range, chosen by inPagination. Each request also carries a device id read from preferences.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.GalleryDetailAdapter;
import com.galnetec.khorshid.models.GalleryImage;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryDetailActivity extends AppCompatActivity implements View.OnClickListener {


    public Typeface iransans;
    private Dialog loading;
    public Typeface iransansBold;
    public String catTitle;
    public int catId;
    public String deviceId;
    public RecyclerView galleryImagesListViewRecycler;
    public ImageView galleryCatDetailBackToolbar;
    public TextView galleryCatToolbarTitle;
    /**
     * The one list the adapter shows; replies append to it and never replace it.
     */
    public List<GalleryImage> galleryCategoriesList = new ArrayList<>();
    public GalleryDetailAdapter galleryDetailAdapter;

    public int offset = 0;
    public int limit = 30;
    private boolean isLastPage;

    private KhorshidService khorshidService;
    private String TAG = "tag";
    public boolean isLoading = false;
    /**
     * False until the first scroll-triggered request; it decides whether a reply builds the
     * adapter or announces an insert.
     */
    public boolean inPagination = false;
    public StaggeredGridLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);
        checkMagnetNum();

        khorshidService = KhorshidApiUtils.getKhorshidService();

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        deviceId = PrefUtils.getFromPrefs(this, "__DEVICE_ID__", "");

        catTitle = getIntent().getStringExtra("title");
        catId = getIntent().getIntExtra("id", 0);

        galleryCatToolbarTitle = findViewById(R.id.galleryCatToolbarTitle);
        galleryCatDetailBackToolbar = findViewById(R.id.galleryCatDetailBackToolbar);
        galleryImagesListViewRecycler = findViewById(R.id.galleryImagesListViewRecycler);

        galleryCatToolbarTitle.setOnClickListener(this);
        galleryCatDetailBackToolbar.setOnClickListener(this);

        galleryImagesListViewRecycler.setHasFixedSize(true);
        // Three vertical spans; GAP_HANDLING_NONE leaves items where they were laid out instead of
        // moving them to close gaps between spans.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        galleryImagesListViewRecycler.setLayoutManager(layoutManager);

        galleryCatToolbarTitle.setText(catTitle);
        galleryCatToolbarTitle.setTypeface(iransans);

        galleryImagesListViewRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // offset is raised before the call and inPagination is set right after it, which
                // is still before the reply, since the callback runs later.
                if (!recyclerView.canScrollVertically(1) && !isLastPage && !isLoading) {
                    offset += 1;
                    getCategoryItems(catId, offset);
                    inPagination = true;
                }
            }
        });

        loading = Utilities.showLoadingDialog(this);
        getCategoryItems(catId, offset);
    }

    /**
     * The offset parameter hides the field, so the callbacks reach the field through
     * GalleryDetailActivity.this. The loading dialog shows for every request, scroll pages
     * included.
     */
    private void getCategoryItems(int id, int offset) {
        try{
            loading.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
        isLoading = true;
        Call<GalleryImage[]> getGalleryCategoryItemsResponse = khorshidService.getGalleryCategoryItemsResponse(id, limit, offset, deviceId);
        getGalleryCategoryItemsResponse.enqueue(new Callback<GalleryImage[]>() {
            @Override
            public void onResponse(@NonNull Call<GalleryImage[]> call, @NonNull Response<GalleryImage[]> response) {
                loading.dismiss();
                isLoading = false;
                if (response.isSuccessful()) {

                    GalleryImage[] getGalleryCategoryItemsResponse = response.body();
                    Log.e(TAG, "onResponse: " + new Gson().toJson(getGalleryCategoryItemsResponse));

                    // The check uses the raw reply length, so items dropped below for lacking an
                    // image or thumbnail do not end paging early.
                    if (getGalleryCategoryItemsResponse.length < limit) {
                        isLastPage = true;
                    }

                    // Example: with 30 items shown, a reply of 30 in which 2 lack a thumbnail
                    // gives start 30 and an insert of 28 items at positions 30 to 57.
                    int start = galleryCategoriesList.size();
                    for (GalleryImage item : getGalleryCategoryItemsResponse) {
                        GalleryImage galleryImage = new GalleryImage();
                        galleryImage.setId(item.getId());
                        galleryImage.setImage(item.getImage());
                        galleryImage.setThumbnail(item.getThumbnail());
                        galleryImage.setBookmark(item.getBookmark());
                        galleryImage.setTitle(item.getTitle());

                        if (galleryImage.getImage() != null && galleryImage.getThumbnail() != null)
                            galleryCategoriesList.add(galleryImage);
                    }
                    Log.e(TAG, "onResponse: " + galleryCategoriesList.size());
                    // The first load attaches a new adapter; later pages reuse it and notify only
                    // the new range instead of attaching the list again.
                    if (!inPagination) {
                        galleryDetailAdapter = new GalleryDetailAdapter(galleryCategoriesList, GalleryDetailActivity.this);
                        galleryImagesListViewRecycler.setAdapter(galleryDetailAdapter);
                    } else {
                        galleryDetailAdapter.notifyItemRangeInserted(start, galleryCategoriesList.size() - start);
                    }
                } else if (GalleryDetailActivity.this.offset > 0) {
                    GalleryDetailActivity.this.offset -= 1;
                }
            }

            @Override
            public void onFailure(@NonNull Call<GalleryImage[]> call, @NonNull Throwable t) {
                loading.dismiss();
                // A failure shows a dialog whose single button closes it, and isLoading is cleared
                // so that scrolling can retry.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(GalleryDetailActivity.this);
                customAlertDialog.setMessage("خطا در ارتباط با سرور! مجددا تلاش کنید");

                customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       customAlertDialog.close();
                    }
                });
                customAlertDialog.showDialog();
                isLoading = false;
                if (GalleryDetailActivity.this.offset > 0) {
                    GalleryDetailActivity.this.offset -= 1;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        // The back icon and the toolbar title both leave the screen.
        switch (view.getId()) {
            case R.id.galleryCatDetailBackToolbar:
            case R.id.galleryCatToolbarTitle:
                onBackPressed();
                break;
        }
    }


    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    /**
     * Same counter as in GalleryActivity, with the same file and key, so openings of either screen
     * count toward the ad shown on each multiple of 7.
     */
    public void checkMagnetNum() {
        int num = getApplicationContext()
                .getSharedPreferences("magnetNum", MODE_PRIVATE)
                .getInt("magnetNum", 1);

        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", num + 1).commit();
        if (num % 7 == 0) showAd();
    }

}
