/*
 * Shows an offline vector map read from a map file in the app's download folder, or opens
 * DownloadLayerViewer and leaves when that file is absent. onCreate builds the tile layer, a
 * category filter list read from a local SQLite database, and a position overlay, then loads
 * markers for one preset category on a background task. Tapping a marker fills a detail panel that
 * slides up while the map view shrinks, and back reverses this. GPS and network updates are
 * registered in onResume after a provider check and permission request, removed in onPause, and
 * each fix moves the overlay and the target of the current-location button.
 */
package com.galnetec.khorshid.activities.OfflineMap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.ConfirmAlertDialog;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.FilterAdapter;
import com.galnetec.khorshid.models.Arbaeen;
import com.galnetec.khorshid.models.ArbaeenCategory;
import com.galnetec.khorshid.models.sql.DatabaseHandlerIraqCategory;
import com.galnetec.khorshid.models.sql.DatabaseHandlerIraqLocations;
import com.galnetec.khorshid.utils.WrappableGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.layers.MyLocationOverlay;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.download.TileDownloadLayer;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

public class MapActivity extends Activity implements LocationListener {
    private static final String MAP_FILE = "offline_map.map";
    /**
     * Holds every marker added by addMarkers so the filter confirm can take them off the map
     * again. Background tasks add to it while the UI thread clears it, so every access is
     * synchronized on this list.
     */
    List<Marker> markers = new ArrayList<>();

    protected TileDownloadLayer downloadLayer;
    private LocationManager locationManager;
    ImageView filter;
    RelativeLayout filterLayout;
    private MapView mapView;
    TextView locationTitle;
    TextView locationAddressText;
    RelativeLayout markerDetail;
    ImageButton navigationButton;
    RecyclerView filterRecycler;
    FilterAdapter filterAdapter;
    TextView filterConfirm;
    TileRendererLayer tileRendererLayer;
    Typeface iranSans;
    Typeface iranSansBold;
    private MyLocationOverlay myLocationOverlay;
    /**
     * Start at the same point as the initial map center. They are overwritten by each fix in
     * onLocationChanged and read by the current-location button.
     */
    double user_lat = 32.60501;
    double user_long = 44.012385;
    /**
     * Set once the permission dialog has been launched, so later onResume calls do not ask again
     * while this activity instance lives.
     */
    private boolean locationPermissionRequested;

    /**
     * Builds one mapsforge paint from a color, stroke width and style; used for the fill and the
     * outline of the accuracy circle.
     */
    private static Paint getPaint(int color, int strokeWidth, Style style) {
        Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        return paint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapsforge draws through this factory, so it must exist before the MapView is inflated.
        AndroidGraphicFactory.createInstance(getApplication());
        setContentView(R.layout.map_offline_activity);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        iranSans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iranSansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        filterLayout = findViewById(R.id.filter_layout);
        filter = findViewById(R.id.filter);
        filterRecycler = findViewById(R.id.filter_recycler);
        filterConfirm = findViewById(R.id.filter_confirm);
        filterConfirm.setTypeface(iranSans);
        mapView = (MapView) findViewById(R.id.mapView);
        markerDetail = findViewById(R.id.markerDetail);
        navigationButton = findViewById(R.id.navigationButton);
        locationTitle = findViewById(R.id.locationTitle);
        locationTitle.setTypeface(iranSansBold);
        locationAddressText = findViewById(R.id.locationAddressText);
        locationAddressText.setTypeface(iranSans);
        // Path is the external storage root, then the folder name from resources, then MAP_FILE.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getResources().getString(R.string.app_download_folder), MAP_FILE);
        // Without the file, the downloader screen opens and this one closes through onBackPressed.
        // The return skips the rest of onCreate, so no layers, overlay or marker task are set up.
        if (!file.exists()) {
            Log.e("MAP", "online");
            startActivity(new Intent(MapActivity.this, DownloadLayerViewer.class));
            onBackPressed();
            return;
        } else {
            try {
                mapView.setClickable(true);
                mapView.getMapScaleBar().setVisible(true);
                mapView.setBuiltInZoomControls(true);
                //tile render
                TileCache tileCache = AndroidUtil.createTileCache(this, "mapcache",
                        mapView.getModel().displayModel.getTileSize(), 1f,
                        mapView.getModel().frameBufferModel.getOverdrawFactor());
                Log.e("MAP", "offline");
                MapFile mapFile = new MapFile(file);
                tileRendererLayer = new TileRendererLayer(tileCache, mapFile,
                        mapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE);
                tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.DEFAULT);
                mapView.getLayerManager().getLayers().add(tileRendererLayer);
                // Same coordinates as the user_lat and user_long defaults, so the button centers
                // here until a fix arrives.
                LatLong lastLatLong = new LatLong(32.60501, 44.012385);
                mapView.setCenter(lastLatLong);
                mapView.setZoomLevel((byte) 15);
                // The category handler reads through this database after onOpen. The database is
                // closed right after getCategory below, so the category list must be read before
                // that close.
                SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.khorshid_iraq_location_DB), Context.MODE_PRIVATE, null);
                DatabaseHandlerIraqCategory dataBaseHandlerCategory = new DatabaseHandlerIraqCategory(this);
                dataBaseHandlerCategory.onOpen(db);
                filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filterLayout.getVisibility() == View.VISIBLE) {
                            filterLayout.setVisibility(View.GONE);
                        } else {
                            filterLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                // Filter panel width is two thirds of the screen width, for example 720 px on a
                // 1080 px wide screen; height wraps its content, with a 10 px left margin.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(2 * width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 0, 0, 0);
                filterLayout.setLayoutParams(layoutParams);
                // Categories are laid out in two columns.
                filterRecycler.setLayoutManager(new WrappableGridLayoutManager(MapActivity.this, 2));
                filterAdapter = new FilterAdapter(this, dataBaseHandlerCategory.getCategory());
                db.close();
                // Preselects the same category id that MyAsyncTask loads at start, so the list
                // agrees with the markers first shown.
                filterAdapter.setItemSelected(2213);
                filterRecycler.setAdapter(filterAdapter);
                filterConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterLayout.setVisibility(View.GONE);
                        // Every current marker is taken off the map before the selected categories
                        // are reloaded, which keeps markers from being duplicated.
                        synchronized (markers) {
                            for (int i = 0; i < markers.size(); i++) {
                                mapView.getLayerManager().getLayers().remove(markers.get(i));
                            }
                            markers.clear();
                        }
                        // A new task is created on each confirm because an AsyncTask instance can
                        // be executed only once.
                        FilterAsyncTask filterAsyncTask = new FilterAsyncTask();
                        filterAsyncTask.execute();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        }
        // Loads the initial markers off the UI thread, since addMarkers queries the database.
        MyAsyncTask myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute();
        // Blue round drawable used as the position marker; getDrawable(int) on Lollipop and later,
        // the Resources call on older versions.
        final org.mapsforge.core.graphics.Bitmap circleBitmap = AndroidGraphicFactory.convertToBitmap((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                (getDrawable(R.drawable.round_blue)) : ((getResources().getDrawable(R.drawable.round_blue))));
        // ARGB colors: the outline is pure blue with alpha 0xa0 (160 of 255), the fill is pure
        // blue with alpha 0x30 (48), so the accuracy area stays see-through.
        int strokeColor = AndroidGraphicFactory.INSTANCE.createColor(0xa0, 0, 0, 255);
        int fillColor = AndroidGraphicFactory.INSTANCE.createColor(0x30, 0, 0, 255);
        // Circle and marker start with no position; onLocationChanged gives them one through
        // setPosition.
        final Circle myCircle = new Circle(null, 0, getPaint(fillColor, 0, Style.FILL), getPaint(strokeColor, 2, Style.STROKE));
        final Marker myMarker = new Marker(null, circleBitmap, 0, 0);
        myLocationOverlay = new MyLocationOverlay(myMarker, myCircle);
        mapView.getLayerManager().getLayers().add(myLocationOverlay);
        ImageView current_location_button = findViewById(R.id.current_location);
        current_location_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centers on the last fix received, or on the default coordinates if none has
                // arrived yet.
                mapView.setCenter(new LatLong(user_lat, user_long));
            }
        });
    }

    /**
     * Animates the view's layout height from its current height to targetHeight over duration ms
     * with a decelerating curve, requesting layout on each frame. Used to shrink the map when the
     * marker panel opens: a 1600 px map with a 400 px panel animates to 1200 px.
     */
    public static void expand(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Same height animation as expand but leaves visibility alone; onBackPressed uses it to grow
     * the map back by the panel height.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Back first closes the marker panel (map grows by the panel height, panel slides down its own
     * height and hides at the end), then the filter. Only when neither is open does the activity
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (markerDetail.getVisibility() == View.VISIBLE) {
            collapse(mapView, 200, mapView.getHeight() + markerDetail.getHeight());
            navigationButton.setVisibility(View.INVISIBLE);
            markerDetail.animate()
                    .translationY(markerDetail.getHeight())
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            markerDetail.setVisibility(View.INVISIBLE);
                        }

                    });
        }
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
        } else if (markerDetail.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Map view layers are released first, then the graphic factory's shared resource cache is
        // cleared.
        this.mapView.destroyAll();
        AndroidGraphicFactory.clearResourceMemoryCache();
        super.onDestroy();
    }

    /**
     * Loads markers for the preset category on a worker thread.
     */
    class MyAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            addMarkers(2213);
            return null;
        }
    }

    /**
     * Calls addMarkers once for each selected category in the adapter, so several selections add
     * their markers to the same list. With nothing selected, the map is left without markers.
     */
    class FilterAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            for (int i = 0; i < filterAdapter.getCategories().size(); i++) {
                if (((ArbaeenCategory) filterAdapter.getCategories().get(i)).isSelected()) {
                    addMarkers(((ArbaeenCategory) filterAdapter.getCategories().get(i)).getId());
                }
            }
            return null;
        }
    }

    /**
     * Runs on background threads. It opens the location database, reads all locations of one
     * category, and for each builds a marker whose icon name comes from the category table by the
     * location's category id, is resolved to a drawable id with getIdentifier and is scaled to 100
     * by 100. The database is closed after all markers are added.
     */
    void addMarkers(int category) {
        SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.khorshid_iraq_location_DB), Context.MODE_PRIVATE, null);
        DatabaseHandlerIraqCategory dataBaseHandlerCategory = new DatabaseHandlerIraqCategory(this);
        dataBaseHandlerCategory.onOpen(db);
        DatabaseHandlerIraqLocations dataBaseHandlerLocation = new DatabaseHandlerIraqLocations(this);
        dataBaseHandlerLocation.onOpen(db);
        final List<Arbaeen> arbaeens = dataBaseHandlerLocation.getLocations(category);
        Log.e("LOCATION", "lat" + arbaeens.size());
        for (int i = 0; i < arbaeens.size(); i++) {
            double latitude = arbaeens.get(i).getLatitude();
            double longitude = arbaeens.get(i).getLongitude();
            // Effectively final copy of the loop index, captured by the tap handler to find this
            // marker's location again.
            int index = i;
            int image = getResources().getIdentifier(dataBaseHandlerCategory.getIcon(arbaeens.get(i).getCategoryId())
                    , "drawable", getPackageName());
            Marker marker = new Marker(new LatLong(latitude, longitude),
                    new AndroidBitmap(convertToAndroidBitmap(getResources().getDrawable(image)))
                    , 0, 0) {
                @Override
                public boolean onTap(LatLong geoPoint, Point viewPosition, Point tapPoint) {
                    // contains checks that the tap falls on this marker's bitmap at its current
                    // view position; returning false leaves the tap unhandled by this marker.
                    if (contains(viewPosition, tapPoint)) {
                        String title = arbaeens.get(index).getName();
                        // Names made only of digits, such as "12", get a fixed prefix; any other
                        // name is shown unchanged.
                        if (title.matches("[0-9]+")) {
                            title = "عمود " + title;
                        }
                        locationTitle.setText(title);
                        locationAddressText.setVisibility(View.GONE);
                        // The listener is replaced on every tap, so navigation always targets the
                        // last marker tapped.
                        navigationButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // For 32.6 and 44.0 the URI is "geo:32.6,44.0?q=32.6,44.0". If
                                    // no app handles it, startActivity throws and the error is
                                    // only logged.
                                    String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(uri)));
                                } catch (Exception e) {
                                    Log.e("MARKER", "onClick: " + e);
                                }
                            }
                        });
                        // Animates only when the panel is hidden; if it is already open, only its
                        // text changes. translationY 0 undoes the offset set when back slid it
                        // down.
                        if (markerDetail.getVisibility() == View.INVISIBLE) {
                            expand(mapView, 300, mapView.getHeight() - markerDetail.getHeight());
                            markerDetail.animate()
                                    .translationY(0)
                                    .setDuration(250)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            markerDetail.setVisibility(View.VISIBLE);
                                        }
                                    });
                            navigationButton.setVisibility(View.VISIBLE);
                        }
                        return true;
                    } else
                        return false;

                }
            };
            // Guarded like the removal in the filter confirm, so a reload cannot interleave with
            // clearing the list.
            synchronized (markers) {
                markers.add(marker);
                mapView.getLayerManager().getLayers().add(marker);
            }
        }
        db.close();
    }

    /**
     * Always returns a 100 by 100 bitmap. Bitmap drawables are scaled; any other drawable is drawn
     * onto a blank transparent bitmap with its bounds set to the full area for the draw.
     */
    public Bitmap convertToAndroidBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, 100, 100, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap2);
            bitmap = (bitmapDrawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Uses the graphic factory's transparent bitmap config, so areas the drawable leaves
            // unpainted stay clear around the icon.
            bitmap = Bitmap.createBitmap(100, 100, AndroidGraphicFactory.TRANSPARENT_BITMAP);
            Canvas c = new Canvas(bitmap);
            final Rect r = drawable.getBounds();
            drawable.setBounds(0, 0, 100, 100);
            drawable.draw(c);
            // Puts the original bounds back, so the caller's drawable is left as it was before the
            // draw.
            drawable.setBounds(r);
        }
        return bitmap;
    }

    @Override
    public void onLocationChanged(Location location) {
        user_lat = location.getLatitude();
        user_long = location.getLongitude();
        myLocationOverlay.setPosition(location.getLatitude(),
                location.getLongitude(), location.getAccuracy());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("MARKER", "stat");
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Runs on each resume. Earlier registrations are removed first, so re-registering does not add
     * a second listener.
     */
    private void enableAvailableProviders() {
        locationManager.removeUpdates(this);

        boolean hasNoProvider = false;
        boolean isGpsProviderEnabled = false;
        boolean isNetworkProviderEnabled = false;
        // An exception from the query is swallowed, leaving the flag false, so a failed check
        // counts as disabled.
        try {
            isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }

        try {
            isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        // Only the GPS result decides whether the dialog appears, whatever the network provider
        // reports.
        if (!isGpsProviderEnabled)
            hasNoProvider = true;

        if (hasNoProvider) {
            final ConfirmAlertDialog myConfirmAlertDialog = new ConfirmAlertDialog(this);
            myConfirmAlertDialog.setMessage(getResources().getString(R.string.location_is_off));
            // Opens the system location settings. When the user returns, onResume runs this check
            // again.
            myConfirmAlertDialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        myConfirmAlertDialog.close();
                        Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Cancel closes the dialog and finishes the activity.
            myConfirmAlertDialog.setNegativeButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myConfirmAlertDialog.close();
                    finish();
                }
            });

            myConfirmAlertDialog.showDialog();
        } else
            getLocationData();

    }

    /**
     * Registers for updates only when both fine and coarse location are granted. Otherwise, on
     * newer versions, it asks once for just the missing permissions with request code 201, which
     * onRequestPermissionsResult matches.
     */
    void getLocationData() {
        int ACCESS_LOCATION_REQUEST_CODE = 201;
        boolean locationPermissionApproved = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (!locationPermissionApproved &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (locationPermissionRequested)
                return;
            locationPermissionRequested = true;

            List<String> permissionNeed = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permissionNeed.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permissionNeed.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

            ActivityCompat.requestPermissions(this, permissionNeed.toArray(new String[permissionNeed.size()]),
                    ACCESS_LOCATION_REQUEST_CODE);
        } else if (locationPermissionApproved || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Registers each enabled provider that is GPS or network, with minimum time 0 and
            // distance 0, so every update either produces is delivered.
            for (String provider1 : locationManager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(provider1) ||
                        LocationManager.NETWORK_PROVIDER.equals(provider1)) {
                    locationManager.requestLocationUpdates(provider1, 0, 0, this);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 201: {
                // Only the first result is checked. If it was denied, no updates are requested
                // and the permission is not asked for again while this screen stays open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-enters getLocationData, which registers the providers once both
                    // permissions show as granted.
                    getLocationData();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Updates stop while the screen is paused; onResume registers them again after the
        // provider check.
        locationManager.removeUpdates(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableAvailableProviders();
    }

}
