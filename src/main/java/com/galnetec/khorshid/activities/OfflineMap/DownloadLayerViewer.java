/*
 * Shows an OpenStreetMap tile map through mapsforge, with the user's position and category markers
 * loaded from a local SQLite database drawn over it, and can download an offline map file.
 * createLayers builds the tile layer, wires the download, gps, filter and confirm buttons, fills
 * the filter grid from the category table and starts MyAsyncTask to draw the first markers.
 * onResume checks the location providers and may ask for location permissions; fixes then come
 * back through onLocationChanged, which updates user_lat, user_long and the location overlay.
 * Permission results return to onRequestPermissionsResult, which resumes the download or location
 * flow. FilterAsyncTask swaps the marker layers held in markers for the categories picked in
 * filterAdapter.
 */
package com.galnetec.khorshid.activities.OfflineMap;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.galnetec.khorshid.ConfirmAlertDialog;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.FilterAdapter;
import com.galnetec.khorshid.models.Arbaeen;
import com.galnetec.khorshid.models.ArbaeenCategory;
import com.galnetec.khorshid.models.sql.DatabaseHandlerIraqCategory;
import com.galnetec.khorshid.models.sql.DatabaseHandlerIraqLocations;
import com.galnetec.khorshid.network.KhorshidRetrofitClient;
import com.galnetec.khorshid.utils.SeekBarDialog;
import com.galnetec.khorshid.utils.WrappableGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.layers.MyLocationOverlay;
import org.mapsforge.map.layer.download.TileDownloadLayer;
import org.mapsforge.map.layer.download.tilesource.OpenStreetMapMapnik;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

/**
 * The activity is itself the LocationListener: getLocationData registers this instance, and
 * onPause and enableAvailableProviders unregister it.
 */
public class DownloadLayerViewer extends SamplesBaseActivity implements LocationListener {
    /**
     * These two request codes let onRequestPermissionsResult tell the storage request for the
     * download from the location request.
     */
    private static final int DOWNLOAD_PERMISSION_REQUEST_CODE = 101;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 201;
    FilterAdapter filterAdapter;
    /**
     * These defaults equal the centre set in createLayers, so the gps button returns to that point
     * until a first fix overwrites them.
     */
    double user_lat = 32.60501, user_long = 44.012385;
    /**
     * Holds every marker layer added by addMarkers, so FilterAsyncTask can take them off the map
     * before a reload.
     */
    List<Marker> markers = new ArrayList<>();
    private LocationManager locationManager;
    private MyLocationOverlay myLocationOverlay;
    /**
     * Set once the location permission request has been made, so later calls to getLocationData,
     * which runs from every onResume, do not ask again while the permissions stay denied.
     */
    private boolean locationPermissionRequested;

    @SuppressWarnings("deprecation")
    private static Paint getPaint(int color, int strokeWidth, Style style) {
        Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        return paint;
    }

    protected TileDownloadLayer downloadLayer;

    @Override
    protected MapPosition getInitialPosition() {
        // Starts at (0, 0) with zoom 2; createLayers then moves the map itself to zoom 15 at its
        // own centre.
        return new MapPosition(new LatLong(0, 0), (byte) 2);
    }

    @Override
    protected byte getZoomLevelMax() {
        // Both zoom bounds are read back from the map model, which createLayers sets from the tile
        // source's own range.
        return mapView.getModel().mapViewPosition.getZoomLevelMax();
    }

    @Override
    protected byte getZoomLevelMin() {
        return mapView.getModel().mapViewPosition.getZoomLevelMin();
    }

    @Override
    protected void createLayers() {
        locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // Tiles come from OpenStreetMap Mapnik and are kept in the first tile cache, the one at
        // index 0.
        this.downloadLayer = new TileDownloadLayer(tileCaches.get(0), mapView.getModel().mapViewPosition,
                OpenStreetMapMapnik.INSTANCE, AndroidGraphicFactory.INSTANCE);
        this.mapView.getLayerManager().getLayers().add(this.downloadLayer);

        this.mapView.setCenter(new LatLong(32.60501, 44.012385));
        this.mapView.setZoomLevel((byte) 15);
        // Limits zooming to the levels the tile source serves.
        this.mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
        this.mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());

        // The category handler is bound to this open database; the database must stay open until
        // getCategory has been read for the filter adapter, and is closed just after that.
        SQLiteDatabase database = openOrCreateDatabase(getResources().getString(R.string.khorshid_iraq_location_DB), SQLiteDatabase.OPEN_READWRITE, null);
        final DatabaseHandlerIraqCategory database_category = new DatabaseHandlerIraqCategory(this);
        database_category.onOpen(database);
        // PRDownloader has to be initialised before download() calls PRDownloader.download.
        downloaderConfig();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either storage permission is missing on API 16 or higher, only the missing
                // ones are requested and the download waits for onRequestPermissionsResult; when
                // both are granted, or below API 16, download() runs at once.
                if ((ContextCompat.checkSelfPermission(DownloadLayerViewer.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DownloadLayerViewer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= 16) {
                    if (Build.VERSION.SDK_INT > 16) {
                        List<String> permissionList = new ArrayList<>();
                        if (ContextCompat.checkSelfPermission(DownloadLayerViewer.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (ContextCompat.checkSelfPermission(DownloadLayerViewer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(DownloadLayerViewer.this, permissionList.toArray(new String[permissionList.size()]), DOWNLOAD_PERMISSION_REQUEST_CODE);
                    }

                } else
                    DownloadLayerViewer.this.download();
            }
        });
        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Centres on the latest fix from onLocationChanged, or on the default point if
                // none has come yet.
                mapView.setCenter(new LatLong(user_lat, user_long));
            }
        });
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker detail panel is closed first so it and the filter panel are never
                // open together. It is left INVISIBLE with the map grown back, the state a marker
                // tap slides it in from.
                if (markerDetail.getVisibility() == View.VISIBLE) {
                    collapse(mapView, 200, mapView.getHeight() + markerDetail.getHeight());
                    markerDetail.setVisibility(View.INVISIBLE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                } else
                    filterLayout.setVisibility(View.VISIBLE);

            }
        });
        // The filter panel is two-thirds of the screen width with a 10 px left margin; for example
        // a 1080 px wide screen gives a 720 px panel.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);
        filterLayout.setLayoutParams(layoutParams);
        // The filter categories are laid out in a two-column grid.
        WrappableGridLayoutManager wrappableGridLayoutManager = new WrappableGridLayoutManager(this, 2);
        filterRecycler.setLayoutManager(wrappableGridLayoutManager);
        filterAdapter = new FilterAdapter(this, database_category.getCategory());
        database.close();
        // The same value is passed to addMarkers by MyAsyncTask, so the item preselected in the
        // filter and the markers drawn at start match.
        filterAdapter.setItemSelected(2213);
        filterRecycler.setAdapter(filterAdapter);
        // Confirming hides the panel and rebuilds the markers in the background from whatever
        // categories are selected.
        filterConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.setVisibility(View.GONE);
                new FilterAsyncTask().execute();
            }
        });
        // Loads the first set of markers off the main thread.
        new MyAsyncTask().execute();
        Drawable marker_icon;
        // Context.getDrawable(int) exists from Lollipop on; older versions go through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            marker_icon = getDrawable(R.drawable.round_blue);
        } else {
            marker_icon = getResources().getDrawable(R.drawable.round_blue);
        }
        // Marker and circle start with no position; MyLocationOverlay places them when
        // onLocationChanged calls setPosition. The fill is blue at alpha 48 and the 2 px outline
        // blue at alpha 160.
        Marker marker = new Marker(null, AndroidGraphicFactory.convertToBitmap(marker_icon), 0, 0);
        Circle circle = new Circle(null, 0, getPaint(AndroidGraphicFactory.INSTANCE.createColor(48, 0, 0, 255), 0, Style.FILL), getPaint(AndroidGraphicFactory.INSTANCE.createColor(160, 0, 0, 255), 2, Style.STROKE));
        myLocationOverlay = new MyLocationOverlay(marker, circle);
        mapView.getLayerManager().getLayers().add(myLocationOverlay);

    }

    @Override
    public void onLocationChanged(Location location) {
        //here the code where you can have the new coordinates
        Log.e("LOCATION", "change");
        // The coordinates are kept for the gps button, and the overlay is moved with the fix's
        // accuracy as the circle radius.
        user_lat = location.getLatitude();
        user_long = location.getLongitude();
        myLocationOverlay.setPosition(location.getLatitude(), location.getLongitude(), location.getAccuracy());
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }

    /**
     * Drops any earlier registration, then decides from the GPS provider alone: if it is off, a
     * dialog offers the location settings or closes the activity, otherwise getLocationData
     * registers for updates. An exception from isProviderEnabled leaves the flag false, so it
     * counts as disabled.
     */
    private void enableAvailableProviders() {
        this.locationManager.removeUpdates(this);
        boolean isGPSProviderEnabled = false;
        boolean isNetworkProviderEnabled = false;

        // check if GPS provider is enabled
        try {
            isGPSProviderEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (final Exception e) {
        }

        // check if the network provider is enabled
        try {
            isNetworkProviderEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (final Exception ignored) {
        }
        if (!isGPSProviderEnabled) {
            final ConfirmAlertDialog myConfirmAlertDialog = new ConfirmAlertDialog(this);
            myConfirmAlertDialog.setMessage(getResources().getString(R.string.location_is_off));
            myConfirmAlertDialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog is closed before the settings screen opens; coming back runs
                        // onResume, which checks the providers again.
                        myConfirmAlertDialog.close();
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            myConfirmAlertDialog.setNegativeButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myConfirmAlertDialog.close();
                    // Cancelling ends the activity rather than showing the map without GPS.
                    finish();
                }
            });
            myConfirmAlertDialog.showDialog();
        } else
            getLocationData();
    }

    @Override
    public void onPause() {
        // Tile downloads and location updates stop before the base class pauses.
        this.downloadLayer.onPause();
        this.locationManager.removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The tile layer resumes first, then the provider check may show the GPS dialog or
        // register for updates.
        super.onResume();
        this.downloadLayer.onResume();
        enableAvailableProviders();
    }

    void getLocationData() {
        // Updates are registered only when both fine and coarse location are granted, or below API
        // 16; each enabled GPS or network provider is asked for updates with 0 ms and 0 m
        // minimums, so every fix is delivered.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT < 16) {
            final List<String> providers = this.locationManager.getProviders(true);
            for (final String provider : providers) {
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    this.locationManager.requestLocationUpdates(provider, 0, 0, this);
                }
            }
        } else {
            // Otherwise the missing location permissions are requested, once, and only above Jelly
            // Bean; a grant comes back through onRequestPermissionsResult to getLocationData.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !locationPermissionRequested) {
                locationPermissionRequested = true;
                List<String> permissionList = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), LOCATION_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Opens the database, reads the locations of one category and adds a tappable marker for each,
     * storing it in markers and on the map, then closes the database. It is called from
     * MyAsyncTask and FilterAsyncTask, once per category.
     */
    void addMarkers(int category_id) {
        SQLiteDatabase database = openOrCreateDatabase(getResources().getString(R.string.khorshid_iraq_location_DB), SQLiteDatabase.OPEN_READWRITE, null);
        DatabaseHandlerIraqCategory database_category = new DatabaseHandlerIraqCategory(this);
        database_category.onOpen(database);
        DatabaseHandlerIraqLocations database_locations = new DatabaseHandlerIraqLocations(this);
        database_locations.onOpen(database);
        final List<Arbaeen> arbaeens = database_locations.getLocations(category_id);
        Log.e("LOCATION", "lat" + arbaeens.size());
        for (int i = 0; i < arbaeens.size(); i++) {
            final double latitude = arbaeens.get(i).getLatitude();
            final double longitude = arbaeens.get(i).getLongitude();
            int resourceId = 0;

            // The category table stores a drawable name, which is resolved to a resource id by
            // name; convertToAndroidBitmap then scales that drawable to 100 by 100.
            String icon = database_category.getIcon(arbaeens.get(i).getCategoryId());
            resourceId = getResources().getIdentifier(icon, "drawable", getPackageName());

            // The index is copied into a final local so the tap handler reads this marker's own
            // record.
            final int finalI = i;
            Marker myMarker = new Marker(new LatLong(latitude, longitude), new AndroidBitmap(convertToAndroidBitmap(getResources().getDrawable(resourceId))), 0, 0) {
                @Override
                public boolean onTap(LatLong tapLatLong, Point layerPoint, Point tapPoint) {
                    // A tap that misses the marker bitmap returns false, so the other layers can
                    // still handle it.
                    if (this.contains(layerPoint, tapPoint)) {
                        final String place_name = arbaeens.get(finalI).getName();
                        String textView = place_name;
                        // A name made only of digits, such as "12", is shown with a fixed prefix
                        // in front of it; other names are shown as they are.
                        if (place_name.matches("[0-9]+")) {
                            textView = "عمود " + place_name;
                        }
                        locationTitle.setText(textView);
                        locationAddressText.setVisibility(View.GONE);
                        // The navigation button is bound again on each tap to this marker; with
                        // latitude 1.5 and longitude 2.5 the URI is "geo:1.5,2.5?q=1.5,2.5". A
                        // failure to start the intent, such as no app for it, is only logged.
                        navigationButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                                } catch (Exception ex) {
                                    Log.e("MARKER", "onClick: " + ex);
                                }
                            }
                        });
                        // The panel slides in only from INVISIBLE, the state the filter button
                        // leaves it in; if it is already showing, only its text and the navigation
                        // target change. The map is first shrunk by the panel's height and the
                        // panel is made VISIBLE as its slide starts.
                        if (markerDetail.getVisibility() == View.INVISIBLE) {
                            navigationButton.setVisibility(View.VISIBLE);
                            DownloadLayerViewer.expand(mapView, 300, mapView.getHeight() - markerDetail.getHeight());
                            markerDetail.animate()
                                    .translationY(0)
                                    .setDuration(250)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            super.onAnimationStart(animator);
                                            markerDetail.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                        return true;
                    }
                    return false;
                }
            };
            markers.add(myMarker);
            mapView.getLayerManager().getLayers().add(myMarker);
        }
        database.close();
    }

    @Override
    protected void createMapViews() {
        super.createMapViews();
    }

    @Override
    protected XmlRenderTheme getRenderTheme() {
        return null;
    }

    /**
     * Always returns a 100 by 100 bitmap. A BitmapDrawable has its bitmap scaled; any other
     * drawable is drawn onto a transparent 100 by 100 bitmap, with its bounds set for the draw and
     * then put back.
     */
    public Bitmap convertToAndroidBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap1 = bitmapDrawable.getBitmap();
            final Drawable dr = new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(bitmap1, 100, 100, true));
            bitmap = ((BitmapDrawable) dr).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(100, 100, AndroidGraphicFactory.TRANSPARENT_BITMAP);
            Canvas canvas = new Canvas(bitmap);
            Rect rect = drawable.getBounds();
            drawable.setBounds(0, 0, 100, 100);
            drawable.draw(canvas);
            drawable.setBounds(rect);
        }
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked: for the download that is READ if it was missing,
        // otherwise WRITE. A grant resumes the pending action; a denial does nothing.
        switch (requestCode) {
            case DOWNLOAD_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                }
                break;
            case LOCATION_PERMISSION_REQUEST_CODE:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationData();
                }
            }
        }
    }

    /**
     * Shows a progress dialog and starts the offline map download into the app's folder on
     * external storage, named from a resource with any '/' removed, as offline_map.map. The
     * dialog's cancel button cancels this download by downloadId and closes it.
     */
    public void download() {
        Log.e("DOWNLOAD", "CLICK");
        final SeekBarDialog seekBarDialog = new SeekBarDialog(this);
        seekBarDialog.setMessage("نسخه آفلاین نقشه");
        seekBarDialog.setCancelButton("لغو", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PRDownloader.cancel(downloadId);
                seekBarDialog.close();
            }
        });
        seekBarDialog.showDialog();
        downloadId = PRDownloader.download(KhorshidRetrofitClient.baseUrl("https://storage.example/contentpool/app/iraq.map"), Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.app_download_folder)
                .replace("/", ""), "offline_map.map")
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
                        Log.e("DOWNLOAD", "CANCEL");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Sizes are shown in megabytes of 1000 * 1000 bytes, truncated:
                        // 250,500,000 total bytes gives 250, and anything under 1,000,000 bytes
                        // shows 0. The maximum is set again on every progress call.
                        long totalByte = progress.totalBytes / (1000 * 1000);
                        seekBarDialog.setSeekbar(totalByte);
                        long bytesReceived = progress.currentBytes / (1000 * 1000);
                        seekBarDialog.updateSeekbar(bytesReceived);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        seekBarDialog.close();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("DOWNLOAD", String.valueOf(error.isServerError()));
                        Log.e("DOWNLOAD", String.valueOf(error.isConnectionError()));
                        Toast.makeText(DownloadLayerViewer.this, "خطایی در روند دانلود پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_LONG).show();
                        seekBarDialog.close();
                    }
                });
    }

    /**
     * Sets 30 second read and connect timeouts for every PRDownloader request.
     */
    void downloaderConfig() {
        // Enabling database for resume support even after the application is killed:
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(this, config);
    }

    /**
     * Loads the initial markers in doInBackground; it has no result and no UI step afterwards.
     */
    class MyAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            addMarkers(2213);
            return null;
        }
    }

    /**
     * Runs in the background when the filter is confirmed and rebuilds the markers from the
     * selected categories.
     */
    class FilterAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Every current marker layer is removed, and the list cleared, before the selected
            // categories are reloaded. Otherwise markers would be added twice. This runs after any
            // earlier marker task, since execute() runs tasks one at a time.
            for (int i = 0; i < markers.size(); i++) {
                DownloadLayerViewer.this.mapView.getLayerManager().getLayers().remove(markers.get(i));
            }
            markers.clear();
            // Each selected category is loaded in turn, and addMarkers opens and closes the
            // database once per category.
            for (int i = 0; i < filterAdapter.getCategories().size(); i++) {
                if (((ArbaeenCategory) filterAdapter.getCategories().get(i)).isSelected())
                    addMarkers(((ArbaeenCategory) filterAdapter.getCategories().get(i)).getId());
            }
            return null;
        }
    }
}
