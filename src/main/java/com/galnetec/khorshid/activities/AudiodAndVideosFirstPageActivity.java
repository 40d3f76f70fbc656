/*
 * Shows a list of audio and video categories fetched from a remote service and cached in Paper
 * storage. In onCreate the intent extra "type" picks the mode: "menu" loads the children of a
 * given id through getData. Any other value loads a root list through getMediaData, using a stored
 * root id, while getCategoryMedia refreshes that id from the "media" category. Both loaders show a
 * cached non-empty list at once, still fetch from the network, and rewrite the cache; fresh
 * results reach the screen only when no cached list was shown. The loaders share the loading
 * dialog and the audioAndvideos list, and each creation bumps a counter that triggers a
 * full-screen ad every seventh time.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AudioAndVideoTitleAdapter;
import com.galnetec.khorshid.models.AudioAndVideoCategory;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AudiodAndVideosFirstPageActivity extends AppCompatActivity {

    Typeface farsiFont;
    Typeface farsiFontBold;

    /**
     * Filled by the loaders' network callbacks and never cleared in this class, so each successful
     * response adds its items to the same list that is then shown and cached.
     */
    List<AudioAndVideoCategory> audioAndvideos = new ArrayList<>();
    RecyclerView audioAndVideoRecycler;
    /**
     * Stays empty when the intent has no "type" extra, which selects the non-menu branch in
     * onCreate; the empty default keeps the equals call from running on null.
     */
    String type = "";
    KhorshidService khorshidService;
    /**
     * Created in onCreate before either loader runs; every show and dismiss call below depends on
     * it being set.
     */
    private Dialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audios_and_videos);

        // Runs on every onCreate, so the ad counter also advances when the activity is recreated.
        checkMagnetNum();

        // Log content view
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));
        StatusBarUtil.setTransparent(this);

        // The same view id is cast to two types; the cast that does not match the real view throws
        // ClassCastException, which is swallowed, so one of the two references stays null and App
        // receives both.
        TapsellBannerView tapsellBannerView = null;
        try {
            tapsellBannerView = (TapsellBannerView) findViewById(R.id.banner);
        } catch (Exception e) {
        }

        FrameLayout banner = null;
        try {
            banner = (FrameLayout) findViewById(R.id.banner);
        }catch (Exception e){}

        // This cast requires the application class to be App; otherwise it throws.
        App app = (App) getApplicationContext();
        app.showStandardBanner(tapsellBannerView,banner);



        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");

        // Lets the layout draw under the system bars on API 19 and above, which goes with the
        // transparent status bar set earlier.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(farsiFontBold);

        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        audioAndVideoRecycler = (RecyclerView) findViewById(R.id.audio_and_video_recycler);
        khorshidService = KhorshidApiUtils.getKhorshidService();

        // Built here but not shown; each branch below shows or dismisses it depending on whether
        // cached data exists.
        loading = Utilities.showLoadingDialog(this);
        if (type.equals("menu")) {
            // A missing "id" extra falls back to 0, which is then used both in the cache key and
            // in the request.
            getData(getIntent().getIntExtra("id", 0));
            title.setText("زیارت آنلاین");
        } else {
            // A stored root id means a cached root list may exist, so getMediaData can render it
            // immediately; with no stored id only the loading dialog is shown until
            // getCategoryMedia supplies one.
            if (Paper.book().contains(getResources().getString(R.string.MediaID)))
                getMediaData(Paper.book().read(getResources().getString(R.string.MediaID), 0));
            else
                try {
                    loading.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            // Sits outside the if/else above, so it runs in both non-menu cases and refreshes the
            // stored root id even when one is already cached.
            getCategoryMedia();
        }
        audioAndVideoRecycler.setLayoutManager(new LinearLayoutManager(this));

    }


    /**
     * Requests the "media" category list and stores its first entry's id as the root media id;
     * only when no id was stored yet does it start getMediaData itself.
     */
    void getCategoryMedia() {

        khorshidService.getCategoryListResponse("media").enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {

                // A non-empty body is required because index 0 is read below; for example, a body
                // with ids 12 and 30 stores 12.
                if (response.isSuccessful() && response.body() != null && response.body().length > 0) {
                    // On the first run nothing is stored yet, so the list is loaded with the new
                    // id; later runs already called getMediaData from onCreate with the stored id,
                    // and the refreshed id is used on the next creation.
                    if (!Paper.book().contains(getResources().getString(R.string.MediaID)))
                        getMediaData(response.body()[0].getSoreListId());

                    if (Paper.book().contains(getResources().getString(R.string.MediaID)))
                        Paper.book().delete(getResources().getString(R.string.MediaID));
                    Paper.book().write(getResources().getString(R.string.MediaID), response.body()[0].getSoreListId());
                } else if (!Paper.book().contains(getResources().getString(R.string.MediaID))) {
                    // A failed or empty reply is routed to onFailure only when there is no stored
                    // id to fall back on; with a stored id it is silently ignored.
                    onFailure(call, new Throwable(String.valueOf(response)));
                }
                Log.e("MEDIA RES", String.valueOf(response));
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // The error dialog appears only when nothing is stored, since otherwise
                // getMediaData is already working from the stored id.
                if (!Paper.book().contains(getResources().getString(R.string.MediaID))) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiodAndVideosFirstPageActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying re-runs the whole request, which can again end in this
                            // dialog.
                            getCategoryMedia();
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
                // Dismissing can throw IllegalArgumentException when the dialog is no longer
                // attached to a window, so the exception is caught and printed.
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the child categories of the given id into the list, using a cache key made of the
     * MediaList string plus the id, so a prefix of "L" and id 5 give "L5".
     */
    private void getData(final Integer id) {
        // The list is read from storage twice, once to test its size and once to display it.
        if (Paper.book().contains(getResources().getString(R.string.MediaList) + id) &&
                Paper.book().read(getResources().getString(R.string.MediaList) + id, new ArrayList<AudioAndVideoCategory>()).size() > 0) {
            try {
                loading.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            List<AudioAndVideoCategory> items = Paper.book().read(getResources().getString(R.string.MediaList) + id, new ArrayList<AudioAndVideoCategory>());
            Log.e("MEDIA TYPE", new Gson().toJson(items));
            // The "category" mode string is passed to the adapter here and in the network
            // callback, unlike the root list, which passes an empty string.
            audioAndVideoRecycler.setAdapter(new AudioAndVideoTitleAdapter(this, items, "category"));
        } else {
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

        }

        // The network request runs whether or not the cache was shown, so the cache is refreshed
        // on every visit.
        KhorshidApiUtils.getKhorshidService().getCategoryListResponse(id).enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Log.e("MEDIA TYPE", new Gson().toJson(response.body()));
                    // Each server entry is mapped to an AudioAndVideoCategory with its name, id,
                    // media type and icon URL.
                    for (int i = 0; i < response.body().length; i++) {
                        AudioAndVideoCategory items = new AudioAndVideoCategory();
                        items.setTitle(response.body()[i].getName());
                        items.setId(response.body()[i].getSoreListId());
                        items.setType(response.body()[i].getMediaType());
                        items.setUrl(response.body()[i].getIcon());

                        Log.e("MEDIA TYPE", response.body()[i].getMediaType());
                        // Entries whose media type is "clip" are left out of both the shown list
                        // and the cached list.
                        if (!response.body()[i].getMediaType().equals("clip"))
                            audioAndvideos.add(items);

                    }

                    // The adapter is replaced only when no non-empty cache was displayed;
                    // otherwise the fresh data appears on the next visit via the cache.
                    if (!Paper.book().contains(getResources().getString(R.string.MediaList) + String.valueOf(id)) ||
                            Paper.book().read(getResources().getString(R.string.MediaList) + String.valueOf(id), new ArrayList<AudioAndVideoCategory>()).size() == 0)
                        audioAndVideoRecycler.setAdapter(new AudioAndVideoTitleAdapter(AudiodAndVideosFirstPageActivity.this, audioAndvideos, "category"));

                    // The old entry is deleted before the write, so the stored list is fully
                    // replaced by the current contents of the shared list.
                    if (Paper.book().contains(getResources().getString(R.string.MediaList) + String.valueOf(id)))
                        Paper.book().delete(getResources().getString(R.string.MediaList) + String.valueOf(id));
                    Paper.book().write(getResources().getString(R.string.MediaList) + String.valueOf(id), audioAndvideos);
                }
                Log.e("MEDIA RES In", String.valueOf(response));
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // A failure shows an error only when the screen had no cached list to display; the
                // dialog offers just a close button, with no retry.
                if (!Paper.book().contains(getResources().getString(R.string.MediaList) + String.valueOf(id)) || Paper.book().read(getResources().getString(R.string.MediaList) + String.valueOf(id), new ArrayList<AudioAndVideoCategory>()).size() == 0) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiodAndVideosFirstPageActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                }
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as getData for the root list, but it uses the unsuffixed MediaList key, so the id
     * does not take part in the cache key, and it passes an empty mode string to the adapter.
     */
    private void getMediaData(final Integer id) {
        if (Paper.book().contains(getResources().getString(R.string.MediaList)) &&
                Paper.book().read(getResources().getString(R.string.MediaList), new ArrayList<AudioAndVideoCategory>()).size() > 0) {
            try {
                loading.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            List<AudioAndVideoCategory> items = Paper.book().read(getResources().getString(R.string.MediaList), new ArrayList<AudioAndVideoCategory>());
            Log.e("MEDIA TYPE", new Gson().toJson(items));
            audioAndVideoRecycler.setAdapter(new AudioAndVideoTitleAdapter(this, items, ""));
        } else {
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

        }

        // The request uses the id passed in, which is either the stored root id or the first id
        // from getCategoryMedia.
        KhorshidApiUtils.getKhorshidService().getCategoryListResponse(id).enqueue(new Callback<SoreListResponse[]>() {
            @Override
            public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Log.e("MEDIA TYPE", new Gson().toJson(response.body()));
                    for (int i = 0; i < response.body().length; i++) {
                        AudioAndVideoCategory items = new AudioAndVideoCategory();
                        items.setTitle(response.body()[i].getName());
                        items.setId(response.body()[i].getSoreListId());
                        items.setType(response.body()[i].getMediaType());
                        items.setUrl(response.body()[i].getIcon());

                        Log.e("MEDIA rrr", response.body()[i].getMediaType());
                        if (!response.body()[i].getMediaType().equals("clip"))
                            audioAndvideos.add(items);

                    }

                    // As in getData, a freshly fetched list replaces the screen only if no cached
                    // list was shown first.
                    if (!Paper.book().contains(getResources().getString(R.string.MediaList)) ||
                            Paper.book().read(getResources().getString(R.string.MediaList), new ArrayList<AudioAndVideoCategory>()).size() == 0)
                        audioAndVideoRecycler.setAdapter(new AudioAndVideoTitleAdapter(AudiodAndVideosFirstPageActivity.this, audioAndvideos, ""));

                    if (Paper.book().contains(getResources().getString(R.string.MediaList)))
                        Paper.book().delete(getResources().getString(R.string.MediaList));
                    // Writes the shared list under the single root key, overwriting any earlier
                    // root list regardless of which id produced it.
                    Paper.book().write(getResources().getString(R.string.MediaList), audioAndvideos);
                }
                Log.e("MEDIA RES In", String.valueOf(response));
            }

            @Override
            public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                // Unlike getData, this error dialog offers both a retry and a way back out of the
                // activity.
                if (!Paper.book().contains(getResources().getString(R.string.MediaList)) || Paper.book().read(getResources().getString(R.string.MediaList), new ArrayList<AudioAndVideoCategory>()).size() == 0) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(AudiodAndVideosFirstPageActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry calls getMediaData again with the same id, which repeats
                            // the cache check and the network request.
                            getMediaData(id);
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
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates the full-screen ad to the App instance, so it needs the application class to be
     * App.
     */
    public void showAd() {
        App app = (App) getApplicationContext();
        app.showGlobalAd();
    }
    /**
     * Keeps a launch counter in the "magnetNum" preferences file and shows an ad whenever the
     * value read before incrementing is a multiple of 7.
     */
    public void checkMagnetNum() {

        // Missing preferences default to 1, so the first creation reads 1 and stores 2.
        Integer magnetNum = getApplicationContext()
                .getSharedPreferences("magnetNum", MODE_PRIVATE)
                .getInt("magnetNum", 1);

        // commit writes synchronously, so the incremented value is saved before the check below
        // runs.
        getApplicationContext()
                .getSharedPreferences("magnetNum", MODE_PRIVATE)
                .edit()
                .putInt("magnetNum", magnetNum + 1)
                .commit();

        // The seventh creation reads 7 and shows the ad; the 14th and 21st do the same.
        if (magnetNum%7==0) {
            showAd();
        }
    }
}
