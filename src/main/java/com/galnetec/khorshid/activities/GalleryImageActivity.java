/*
 * Shows one gallery image passed in the launching intent, downloads the full image into the public
 * Downloads folder so it can be shared or set as a picture elsewhere, and toggles the image's
 * bookmark on the server. onCreate reads the extras, loads thumbnail and full image with Glide,
 * derives the target file from the URL's last path segment, and either starts downloadImage or
 * requests storage permissions, whose answer arrives in onRequestPermissionsResult. onPause and
 * onStop cancel the download by downloadId, and onResume restarts it while the file is still
 * missing. The bookmark click flips isBookmark and the icon first, then the add or remove
 * request's Retrofit callback reverts them on failure. checkMagnetNum counts screen openings in
 * shared preferences and shows a global ad on each multiple of seven.
 */
package com.galnetec.khorshid.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryImageActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView imageThumbnail;
    public ImageView imageView;
    /**
     * Static, so the last opened image URL is shared by all instances; onResume and the download
     * error retry read it instead of a method argument.
     */
    public static String imageRes;
    public static String thumbnailRes;
    public AVLoadingIndicatorView loading;
    /**
     * Id returned by PRDownloader, 0 until the first download starts; the lifecycle callbacks pass
     * it to cancel and getStatus.
     */
    public int downloadId;
    /**
     * Local copy of the image: the Downloads directory plus the part of imageRes after its last
     * slash. Share and onResume both rely on it.
     */
    public File file;
    String directory;
    public CustomAlertDialog loadingDialog;
    public ImageView shareIcon, setAsIcon, backToolbarIcon, favoriteIcon;
    public TextView toolbarTitle;
    public Typeface iransans;
    public Typeface iransansBold;
    public Intent intent;
    /**
     * Holds only this image's id and is sent as the list body of both the add and the remove
     * bookmark request.
     */
    public List<Integer> bookmarkList;
    public String deviceId;
    public KhorshidService khorshidService;
    public String title;
    /**
     * Boxed, but set from getBooleanExtra with default false, so the unboxing in onCreate and
     * onClick always has a value.
     */
    public Boolean isBookmark;
    public int id;
    private String TAG = "TAG";
    /**
     * Limits connection-error retries to one per download run; onResume clears it before each
     * restart.
     */
    private boolean connectionRetried;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_image);
        // Runs on every creation, including recreation after a configuration change, so each one
        // advances the shared counter.
        checkMagnetNum();
        khorshidService = KhorshidApiUtils.getKhorshidService();


        directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        // Empty string when no device id was ever stored; it is still sent with bookmark requests.
        deviceId = PrefUtils.getFromPrefs(this, "__DEVICE_ID__", "");


        imageView = findViewById(R.id.imageView);
        imageThumbnail = findViewById(R.id.imageThumbnail);
        loading = findViewById(R.id.loading);
        shareIcon = findViewById(R.id.shareIcon);
        setAsIcon = findViewById(R.id.setAsIcon);
        favoriteIcon = findViewById(R.id.favoriteIcon);
        backToolbarIcon = findViewById(R.id.backToolbarIcon);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        shareIcon.setOnClickListener(this);
        setAsIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        backToolbarIcon.setOnClickListener(this);
        toolbarTitle.setOnClickListener(this);


        imageRes = getIntent().getStringExtra("image");
        thumbnailRes = getIntent().getStringExtra("thumbnail");
        isBookmark = getIntent().getBooleanExtra("isBookmark", false);
        // Defaults to 0 without an id extra, and that 0 then becomes the bookmark id sent to the
        // server.
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");

        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(iransans);


        bookmarkList = new ArrayList<>();
        bookmarkList.add(id);

        if (isBookmark) {
            favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_1));
        } else {
            favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        }


        // A BadTokenException is only printed, so a failing indicator does not stop the rest of
        // the setup.
        try {
            loading.show();
        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
        }


        Glide.with(this).load(thumbnailRes).into(imageThumbnail);

        // thumbnail(0.2f) shows a 20% size version of the same URL while the full image loads.
        Glide.with(this).load(imageRes).thumbnail(0.2f).into(imageView);


        loadingDialog = new CustomAlertDialog(this);
        loadingDialog.setMessage("در حال دانلود فایل ...");

        // Example: an imageRes ending in "/img/sun.jpg" gives Downloads/sun.jpg. Without any
        // slash, lastIndexOf returns -1 and the whole string becomes the name; a missing image
        // extra throws here.
        file = new File(directory + File.separator + imageRes.substring(imageRes.lastIndexOf("/") + 1));

        // Because && binds tighter than ||, this reads (read granted and write granted) or SDK
        // below Jelly Bean; even then nothing is downloaded when the file already exists.
        if (((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) ||
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
            if (!file.exists()) downloadImage(imageRes);
        } else {

            // Collects only the permissions still missing. The runtime request is sent only on M
            // and above, with code 101.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ArrayList<String> permissions = new ArrayList<>();
                if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED)) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED)) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 101);
                }

            }


        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.shareIcon:

                // Shares a file URI of the local copy whether or not its download has finished.
                Uri shareUri = Uri.fromFile(file);
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(intent, " اشتراک گذاری در "));
                break;

            case R.id.setAsIcon:


                // ACTION_ATTACH_DATA lets the user pick an app that uses the image; the path is
                // rebuilt exactly as for the file field.
                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(new File(directory + File.separator + imageRes.substring(imageRes.lastIndexOf("/") + 1))), "image/*");
                intent.putExtra("jpg", "image/*");
                startActivity(Intent.createChooser(intent, " انتخاب به عنوان: "));

                break;

            case R.id.favoriteIcon:
                Log.e(TAG, "onClick: " + isBookmark);

                // The flag and icon change before the request is sent. The callbacks restore them
                // when the request fails.
                if (isBookmark) {
                    isBookmark = false;
                    favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                    removeItemBookmark(bookmarkList);
                } else {
                    isBookmark = true;
                    favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_1));
                    addItemBookmark(bookmarkList);
                }


                break;

            // Both the title and the back icon close the screen.
            case R.id.toolbarTitle:
            case R.id.backToolbarIcon:
                onBackPressed();
                break;
        }
    }

    /**
     * Downloads url into the Downloads directory under its last path segment and keeps the
     * returned id in downloadId for later cancel and status checks. Only onError has a body; the
     * other listeners do nothing.
     */
    public void downloadImage(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        downloadId = PRDownloader.download(url, directory, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Only a first connection error restarts the download, and it always restarts
                        // imageRes rather than the url argument. Any other error is dropped
                        // silently.
                        if (error.isConnectionError() && !connectionRetried) {
                            // Set before the nested call, so that call's own connection error
                            // cannot retry again.
                            connectionRetried = true;
                            downloadImage(imageRes);
                        }
                    }
                });
    }

    // Android 6.0 permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 101:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (!file.exists()) downloadImage(imageRes);

                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Asks the server to bookmark the ids as "picture" items for this device. A non-success
     * response is logged and a network failure also shows a retry toast; both restore the bookmark state.
     */
    private void addItemBookmark(List<Integer> bookmarkList) {
        Gson gson = new Gson();
        khorshidService.getItemAddBookmarkResponse(deviceId,
                "picture", bookmarkList)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call,
                                           @NonNull Response<Object> response) {

                        if (response.isSuccessful()) {

                            Gson gson = new Gson();


                        } else {

                            Log.e("bookmark not success", String.valueOf(response));
                            isBookmark = false;
                            favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Log.e("add bookmark error", String.valueOf(t));
                        isBookmark = false;
                        favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                        Toast.makeText(GalleryImageActivity.this, "عملیات ناممکن!" +
                                " لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Mirror of addItemBookmark for removal: a non-success response is logged, a network failure
     * also shows a retry toast, and both set isBookmark back to true with the filled icon.
     */
    private void removeItemBookmark(List<Integer> bookmarkList) {

        khorshidService.getItemRemoveBookmarkResponse(deviceId,
                "picture", bookmarkList).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call,
                                   @NonNull Response<Object> response) {

                if (response.isSuccessful()) {

                    Gson gson = new Gson();

                } else {

                    Log.e("bookmark not success", String.valueOf(response));
                    isBookmark = true;
                    favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_1));

                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.e("remove bookmark error", String.valueOf(t));
                isBookmark = true;
                favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_1));
                Toast.makeText(GalleryImageActivity.this,
                        "عملیات ناممکن! لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Any exception from cancelling is logged and ignored, so leaving the screen never fails on
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            PRDownloader.cancel(downloadId);
        } catch (Exception e) {
            Log.e(TAG, "onStop: " + e);
        }
    }

    /**
     * Cancels here as well, so even a brief pause stops the download and onResume has to start it
     * over from the beginning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            PRDownloader.cancel(downloadId);
        } catch (Exception e) {
            Log.e(TAG, "onStop: " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Pairs with the cancel in onPause and onStop, so each return to the foreground starts
            // the download again when the file is missing, permission is held and none is running.
            if (!file.exists() && PRDownloader.getStatus(downloadId) != Status.RUNNING
                    && PRDownloader.getStatus(downloadId) != Status.QUEUED
                    && (((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED)) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN))) {
                // Cleared so the restarted download gets its own single connection retry.
                connectionRetried = false;
                downloadImage(imageRes);
            }
        } catch (Exception e) {
            Log.e(TAG, "onResume: " + e);
        }
    }


    /**
     * The cast requires the application context to be an App instance, otherwise it throws.
     */
    public void showAd() {
        App app = ((App) getApplicationContext());

        app.showGlobalAd();
    }

    /**
     * Reads the counter, 1 if unset, stores it plus one with a blocking commit, and shows an ad
     * when the value read is a multiple of 7. Example: the seventh opening reads 7 and shows the
     * ad; the eighth reads 8 and does not. HafezActivity uses the same file and key, so both
     * screens advance one count.
     */
    public void checkMagnetNum() {
        int magnetNum = getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();

        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
