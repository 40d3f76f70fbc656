/*
 * Shows a full-screen map of nearby places fetched from the backend, in one of two modes chosen by
 * the "type" intent extra: "nazri" entries, or general location entries. onCreate builds the views
 * and a blocking loading dialog. onMapReady wires camera listeners and location permissions, then
 * moves the camera; each time the camera settles, a request is sent for the current centre, unless
 * one is already in flight. Markers come from the response, and tapping one fills a bottom detail
 * panel and slides it up by shrinking the map. Back slides the panel down before leaving. A
 * one-shot fused location fix recentres the camera, which triggers a new fetch.
 */
package com.galnetec.khorshid.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galnetec.khorshid.ConfirmAlertDialog;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.LocationFilters;
import com.galnetec.khorshid.models.NazriResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidRetrofitClient;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.location.Data;
import com.galnetec.khorshid.network.location.LocationResponse;
import com.galnetec.khorshid.utils.Utilities;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own callback for the map, permission results, the Play services client, location
 * updates and camera moves. Every listener therefore reads and writes the same fields, such as
 * latitude, longitude, zoom and isRequesting, on the main thread.
 */
public class LocationActivity  extends FragmentActivity implements OnMapReadyCallback,
        EasyPermissions.PermissionCallbacks,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, LocationFilters, GoogleMap.OnCameraMoveListener{

    /**
     * Both coarse and fine location are requested together. EasyPermissions.hasPermissions in
     * onMapReady only passes when every entry here is granted.
     */
    String [] perms={Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};



    public ImageView locationBackToolbar;
    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    LocationRequest mLocationRequest;
    /**
     * Holds the last "nazri" response, indexed by the values stored in map, so a marker id maps to
     * its entry here.
     */
    List<NazriResponse> nazriLocationsList = new ArrayList<>();
    /**
     * Centre and zoom of the map camera, sent as query parameters on each fetch. The camera
     * listeners overwrite them, and the location callback overwrites latitude and longitude. Float
     * is narrower than the double the map reports.
     */
    float latitude, longitude,zoom = 1;


    KhorshidService khorshidService;

    TextView locationTitle, navigationText, locationAddressText;
    SimpleTooltip tool;


    List<Integer> categories = new ArrayList<>();

    public RelativeLayout mapView;
    ProgressBar loading;
    private String TAG = "TAG";
    ImageView locationTypeImage;
    Bitmap markerBitmap;


    Marker mCurrLocationMarker;

    public RelativeLayout  locationDescriptionLayout;


    public RelativeLayout markerDetail;

    Typeface iranSans;
    private Typeface iranSansBold;

    Marker lastOpenned = null;

    /**
     * Set before a fetch is enqueued and cleared in every callback path. While true, camera-idle
     * events send no new request, so at most one fetch is outstanding.
     */
    public boolean isRequesting = false;


    Dialog loadingDialog;
    RelativeLayout detailPanel;
    ImageButton cancelDetail, navigationButton;
    ImageView locationImage;
    public ImageView phoneIcon;
    /**
     * Selects the mode: exactly "nazri" uses the nazri endpoint and id-based marker lookup. Any
     * other value, including the empty default, uses the general endpoint and title-based lookup.
     */
    String type = "";
    ImageView openHoursIcon;
    /**
     * Stays null until a general response with at least one item arrives, because it is only
     * assigned inside the marker loop.
     */
    List<Data> locationsList;
    /**
     * Maps a Marker id to the index of its entry in nazriLocationsList. It is rebuilt on every
     * nazri response.
     */
    Map<String, Integer> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout throws, a toast is shown and the activity finishes. The return
        // keeps the rest of onCreate from calling findViewById on views that do not exist.
        try {
            setContentView(R.layout.activity_location);
        }catch (Exception e){
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Logs a view event named after the text following the last dot of the local class name.
        // If there is no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
        // name is used.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        khorshidService = KhorshidApiUtils.getKhorshidService();
        // Limits the shared OkHttp dispatcher to one running request at a time. Any other call on
        // that client then waits in its queue, which also affects other screens using the same
        // client.
        KhorshidRetrofitClient.okHttpClient.dispatcher().setMaxRequests(1);

        iranSans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iranSansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        Toolbar toolbar = findViewById(R.id.toolbarRahyab);
        TextView toolbarTitle = findViewById(R.id.toolbarTitleRahyab);
        // The toolbar title is only replaced when the caller passes a "title" extra; otherwise the
        // layout's text stays.
        if (getIntent().hasExtra("title")) {
            toolbarTitle.setText(getIntent().getStringExtra("title"));
        }
        toolbarTitle.setTypeface(iranSans);

        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }

        locationBackToolbar = findViewById(R.id.locationBackToolbar);
        locationBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        // Colouring the status bar needs API 21. Translucent status is cleared and system bar
        // drawing enabled, because setStatusBarColor has no effect otherwise.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // A modal, untitled dialog that cannot be dismissed by touch or back. It is only closed by
        // the fetch callbacks, so it stays up until the first response or non-cancelled failure.
        loadingDialog = new Dialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View viewDialog = inflater.inflate(R.layout.loading_dialog, null, false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(viewDialog);
        loadingDialog.setCancelable(false);
        loadingDialog.show();



        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //function to check location
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider check swallows exceptions, leaving the flag false. A provider that cannot
        // be queried counts as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // When both GPS and network providers are off, the user may open location settings or
        // cancel. Setup below continues either way, so the map still loads behind the dialog.
        if (!gps_enabled && !network_enabled) {
            final ConfirmAlertDialog myConfirmAlertDialog = new ConfirmAlertDialog(this);
            myConfirmAlertDialog.setMessage(getResources().getString(R.string.location_is_off));
            myConfirmAlertDialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        myConfirmAlertDialog.close();
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Cancel closes the dialog and finishes the activity.
            myConfirmAlertDialog.setNegativeButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myConfirmAlertDialog.close();
                    finish();
                }
            });
            myConfirmAlertDialog.showDialog();

        }

        // The map arrives asynchronously in onMapReady. Until then mMap is null, and every code
        // path that uses it runs from map or location callbacks.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        detailPanel = findViewById(R.id.detailPanel);
        navigationButton = findViewById(R.id.navigationButton);
        locationTitle = findViewById(R.id.locationTitle);
        locationTitle.setTypeface(iranSansBold);
        locationAddressText = findViewById(R.id.locationAddressText);
        locationAddressText.setTypeface(iranSans);
        loading = findViewById(R.id.map_loading);
        markerDetail = findViewById(R.id.markerDetail);
        mapView = findViewById(R.id.mapView);
        locationDescriptionLayout = findViewById(R.id.locationDescriptionLayout);




    }

    /**
     * Fetches general locations around the stored centre and redraws all markers. Only
     * onCameraIdle calls it, so mMap is already set.
     */
    private void getLocationResponse() {
        isRequesting = true;

        // Clears existing markers before the request goes out, so the map is empty while loading.
        // Marker ids from earlier responses no longer exist.
        try {
            mMap.clear();
        } catch (Exception e) {
            Log.e(TAG, "getLocationResponse: " + e);
        }
        Log.d("La",String.valueOf(latitude));
        loading.setVisibility(View.VISIBLE);
        Log.d("LO",String.valueOf(longitude));
        // Centre plus two fixed numeric arguments. Unlike the nazri request, this query does not
        // depend on the zoom level.
        Call<LocationResponse> call = khorshidService.getLocationResponse(latitude, longitude, 6000, 100);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(@NonNull Call<LocationResponse> call, @NonNull Response<LocationResponse> response) {
                // Clearing the flag first lets the next camera-idle event start a new fetch,
                // whatever the response turns out to be.
                isRequesting = false;
                loading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Log.e("location list res",new Gson().toJson(response.body()));
                    // The blocking dialog is dismissed after the loop too, so a successful response
                    // with an empty list also closes it.
                    if (response.body().getData() != null) {
                    // Each datum becomes one marker with the shared icon. Its title is also the
                    // key the click handler later uses to find the datum, so two entries with the
                    // same title match each other.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // Reassigned on each pass to the same list. An empty response therefore
                        // leaves the previous list in place.
                        locationsList = response.body().getData();
                        Data locationDatum = response.body().getData().get(i);
                        MarkerOptions markerOption = null;
                        // Coordinates are read as index 1 for latitude and index 0 for longitude,
                        // since LatLng takes latitude first.
                        LatLng latLng = new LatLng(locationDatum.getLocation().getCoordinates().get(1), locationDatum.getLocation().getCoordinates().get(0));
                        markerOption = new MarkerOptions().position(latLng).title(locationDatum.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.masque));
                        mMap.addMarker(markerOption);

                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Re-registers the click listener after markers are added. The listener
                        // reads the lists lazily, so it always sees the latest response.
                        setMarketOnClickListener();

                    } else {

                        Toast.makeText(LocationActivity.this, "خطای ارتباط! لطفا اتصال خود به اینترنت را بررسی کنید‌ و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("RES LOC FAIL", String.valueOf(response));
                    }
                } else {
                    Toast.makeText(LocationActivity.this, "خطای ارتباط! لطفا اتصال خود به اینترنت را بررسی کنید‌ و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("RES LOC FAIL", String.valueOf(response));

                }
            }

            @Override
            public void onFailure(@NonNull Call<LocationResponse> call, @NonNull Throwable t) {
                // Network failure or cancellation also clears the flag and spinner. The toast and
                // dialog dismissal are skipped for a cancelled call.
                isRequesting = false;
                loading.setVisibility(View.GONE);
                Log.e("LOC FAIL", String.valueOf(t));
                t.printStackTrace();
                if (!call.isCanceled()) {
                    Toast.makeText(LocationActivity.this, "خطای ارتباط! لطفا اتصال خود به اینترنت را بررسی کنید‌ و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * The nazri variant of the fetch. The search radius scales with the current zoom, and each
     * marker is indexed by id so clicks can find their entry directly.
     */
    private void getNazriLocationResponse() {
        isRequesting = true;

        try {
            mMap.clear();
        } catch (Exception e) {
            Log.e(TAG, "getLocationResponse: " + e);
        }
        Log.d("La",String.valueOf(latitude));
        loading.setVisibility(View.VISIBLE);
        Log.d("LO",String.valueOf(longitude));
        Log.d("zoom",String.valueOf(((22 - zoom) * (700))));
        // Radius is (22 - zoom) * 1500, truncated to int. For example, zoom 12 gives 10 * 1500 =
        // 15000, and zoom 2 gives 30000, so zooming out widens the search.
        Call<NazriResponse[]> call = khorshidService.getNazriLocationResponse(latitude, longitude, (int)((22 - zoom) * (1500)), 100);
        call.enqueue(new Callback<NazriResponse[]>() {
            @Override
            public void onResponse(@NonNull Call<NazriResponse[]> call, @NonNull Response<NazriResponse[]> response) {
                isRequesting = false;
                loading.setVisibility(View.GONE);
                // Lookup data is emptied before the success check. After an error response, no
                // marker has an entry here.
                map.clear();
                nazriLocationsList.clear();
                if (response.isSuccessful()) {
                    Log.e("location list res",new Gson().toJson(response.body()));
                    if (response.body() != null) {
                    for (int i = 0; i < response.body().length; i++) {

                        Collections.addAll(nazriLocationsList, response.body());
                        NazriResponse locationDatum  = response.body()[i];
                        MarkerOptions markerOption;
                        LatLng latLng = new LatLng(locationDatum.getLatitude(), locationDatum.getLongitude());
                        markerOption = new MarkerOptions().position(latLng).title(locationDatum.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.masque));
                        // The id assigned by the map when the marker is added is recorded with the
                        // loop index i, which is the position of this entry in the response array.
                        Marker m = mMap.addMarker(markerOption);
                        String markId = m.getId();
                        map.put(markId, i);


                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Registered after all markers exist, with the id-to-index map fully built.
                    setMarketOnClickListener();

                    } else {

                        Toast.makeText(LocationActivity.this, "خطای ارتباط! لطفا اتصال خود به اینترنت را بررسی کنید‌ و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("RES LOC FAIL", String.valueOf(response));
                    }
                } else {
                    Toast.makeText(LocationActivity.this, "خطای ارتباط! لطفا اتصال خود به اینترنت را بررسی کنید‌ و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("RES LOC FAIL", String.valueOf(response));

                }
            }

            @Override
            public void onFailure(@NonNull Call<NazriResponse[]> call, @NonNull Throwable t) {
                isRequesting = false;
                loading.setVisibility(View.GONE);
                Log.e("LOC FAIL", String.valueOf(t));
                t.printStackTrace();
                if (!call.isCanceled()) {
                    Toast.makeText(LocationActivity.this, "خطای ارتباط! لطفا اتصال خود به اینترنت را بررسی کنید‌ و دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Installs one click listener for all markers. It fills the detail panel for the tapped
     * marker, binds the navigation button to that place, and slides the panel up if it is hidden.
     * Any exception while registering is only logged.
     */
    private void setMarketOnClickListener() {
        if (mMap != null) {
            try {
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Nazri mode looks the entry up by marker id; the other mode scans
                        // locationsList by title.
                        if (type.equals("nazri")){
                            // Unboxes the stored index. The marker must have been added by the
                            // latest nazri response for the id to be present.
                            final int finalI = map.get(marker.getId());
                            final NazriResponse locationDatum = nazriLocationsList.get(finalI);
                            marker.showInfoWindow();

                            String mealTitle;
                            // Three known meal codes are replaced with localized labels; any other
                            // value is shown unchanged.
                            switch (locationDatum.getMeal()) {
                                case "dinner":
                                    mealTitle = "شام";
                                    break;
                                case "lunch":
                                    mealTitle = "نهار";
                                    break;
                                case "breakfast":
                                    mealTitle = "صبحانه";
                                    break;
                                default:
                                    mealTitle = locationDatum.getMeal();
                                    break;
                            }

                            // Title area shows three lines: name, meal label, and the day number
                            // converted to Persian digits.
                            locationTitle.setText(locationDatum.getName() + System.getProperty("line.separator") +
                                    mealTitle + System.getProperty("line.separator") +
                                    "روز " + Utilities.toPersianNumber(String.valueOf(locationDatum.getDay())) + " ام");
                            locationAddressText.setText(locationDatum.getAddress());
                            // The button is rebound on every tap, so it always targets the most
                            // recently tapped place.
                            navigationButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try{
                                        // Builds a geo URI of the form geo:lat,lng?q=lat,lng,
                                        // which asks a map app to drop a pin at that point. If no
                                        // app can handle it, the exception is caught and logged.
                                        String uri = "geo:" + nazriLocationsList.get(finalI).getLatitude() + "," + nazriLocationsList.get(finalI).getLongitude() + "?q=" + nazriLocationsList.get(finalI).getLatitude() + "," + nazriLocationsList.get(finalI).getLongitude();
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Log.e(TAG, "onClick: "+e );
                                    }
                                }
                            });
                            // The panel is only animated in when hidden. Tapping another marker
                            // while it is open just updates the text and button.
                            if (markerDetail.getVisibility() == View.INVISIBLE) {
                                navigationButton.setVisibility(View.VISIBLE);
                                // Shrinks the map by the panel height so the panel does not cover
                                // it. For example, a 1000px map with a 300px panel animates to
                                // 700px over 300 ms, while the panel slides to translationY 0 over
                                // 250 ms.
                                LocationActivity.expand(mapView, 300, mapView.getHeight() - markerDetail.getHeight());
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
                            }
                        } else {
                            // Every entry whose title equals the marker title updates the panel.
                            // With duplicate titles, the last match in the list wins.
                            for (int i = 0; i < locationsList.size(); i++) {
                                // Compares titles because, in this mode, no mapping from marker
                                // ids to entries is stored.
                                if (marker.getTitle().equals(locationsList.get(i).getTitle())) {
                                    final Data locationDatum  = locationsList.get(i);
                                    marker.showInfoWindow();
                                    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.loc);
                                    locationTitle.setText(locationDatum.getTitle());
                                    locationAddressText.setText(locationDatum.getAddress());
                                    final int finalI = i;
                                    navigationButton.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            try{
                                                String uri = "geo:" + String.valueOf(locationsList.get(finalI).getLocation().getCoordinates().get(1)) + "," + String.valueOf(locationsList.get(finalI).getLocation().getCoordinates().get(0)) + "?q=" + String.valueOf(locationsList.get(finalI).getLocation().getCoordinates().get(1)) + "," + String.valueOf(locationsList.get(finalI).getLocation().getCoordinates().get(0));
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Log.e(TAG, "onClick: "+e );
                                            }
                                        }
                                    });
                                    if (markerDetail.getVisibility() == View.INVISIBLE) {
                                        navigationButton.setVisibility(View.VISIBLE);
                                        LocationActivity.expand(mapView, 300, mapView.getHeight() - markerDetail.getHeight());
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
                                    }
                                }

                            }
                        }
                        // Returning true consumes the tap, so the map does not run its default
                        // marker handling such as recentring. That is why showInfoWindow is called
                        // explicitly above.
                        return true;
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "setMarketOnClickListener: " + e);
            }
        }
    }




    /**
     * While the detail panel is visible, back hides it instead of leaving. A second back then runs
     * the normal behaviour.
     */
    @Override
    public void onBackPressed() {
        if (markerDetail.getVisibility() == View.VISIBLE) {
            // Grows the map back by the panel height over 200 ms while the panel slides down by
            // its own height. Visibility turns INVISIBLE only when the slide ends, which is the
            // state the marker handler checks.
            LocationActivity.collapse(mapView, 200, mapView.getHeight() + markerDetail.getHeight());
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

        } else {
            super.onBackPressed();
        }
    }


    /**
     * Handles the first fused location fix: stores the position, recentres the camera, then stops
     * updates. Recentring ends in a camera-idle event, which fetches places around the user.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        // Round-trips through a string with digit conversion, so any localized digits in the
        // formatted value are turned into ASCII before Float parsing.
        latitude = Float.valueOf(Utilities.toEnglishNumber(String.valueOf(location.getLatitude())));
        longitude = Float.valueOf(Utilities.toEnglishNumber(String.valueOf(location.getLongitude())));

        Log.e(TAG, "onLocationChanged: "+latitude+"-"+longitude );
        // Captures the zoom before the camera animates to level 12.
        zoom = mMap.getCameraPosition().zoom;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));

        //move map camera
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // After this animation settles, onCameraIdle overwrites latitude and longitude with the
        // camera target.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12));

        //stop location updates
        if (mGoogleApiClient != null) {
            // Removing the listener here makes location tracking one-shot; only the first
            // delivered fix moves the camera.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Requests updates once the Play services client connects, at a 1000 ms interval with balanced
     * power. The request is only made if fine location is granted; coarse alone requests nothing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, (LocationListener) this);
        }
    }

    /**
     * Suspension is ignored; no updates are re-requested here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Connection failure is ignored, leaving the map without a location fix.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Stores the map and hooks camera listeners, sets up location access according to permissions,
     * then moves the camera to a fixed starting point. That first move produces the camera-idle
     * event that triggers the initial fetch and, through it, closes the loading dialog.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraMoveListener(this);
        // Each time the camera settles, its target becomes the new query centre. The spinner is
        // shown even when a fetch is already running; in that case no new request is sent and the
        // running one hides the spinner.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Log.e("CAMERA","Changed");
                latitude = (float) mMap.getCameraPosition().target.latitude;
                longitude = (float) mMap.getCameraPosition().target.longitude;
                loading.setVisibility(View.VISIBLE);
                // Skipping while a request is in flight means a camera move that ends mid-fetch is
                // not refetched until the next idle event.
                if (!isRequesting) {
                    if (type.equals("nazri")){
                        getNazriLocationResponse();
                    } else {
                        getLocationResponse();
                    }
                }


            }
        });


        // With both permissions, the client is built and the my-location layer enabled. Otherwise
        // the permission dialog is shown, and the result arrives through
        // onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this,perms)) {
            // Have permissions, do the thing!
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }

        } else {
            // Ask for the location permissions
            EasyPermissions.requestPermissions(this, "Access for storage and camera", 101, perms);
        }

        // Fixed initial centre used before any location fix. The zoom read afterwards is the map's
        // current level, not a set value.
        LatLng latLng = new LatLng(35.733974, 51.420124);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        zoom = mMap.getCameraPosition().zoom;

    }

    /**
     * Builds a client for the location API with this activity as its callbacks and starts
     * connecting. onConnected then requests updates.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Stops updates only if the client is connected, since removal needs a connected client. It
     * then disconnects before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Filter selection callback; no action is taken in this screen.
     */
    @Override
    public void onTagSelected(Map<Integer, Boolean> tags) {

    }


    /**
     * Starts the location client once permissions are granted. The my-location layer is enabled
     * only if the map is already ready and at least one location permission is held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        buildGoogleApiClient();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mMap != null)
            mMap.setMyLocationEnabled(true);

    }

    /**
     * Any denial closes the screen, because the map depends on location.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        finish();
    }

    /**
     * Animates a view's layout height from its current height to targetHeight with deceleration.
     * It sets layout params directly each frame, so the view keeps that fixed height afterwards.
     */
    public static void expand(final View v, int duration, int targetHeight) {

        int prevHeight = v.getHeight();

        // Made visible first so the growing height is drawn from the first frame.
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing the height alone does nothing until requestLayout triggers a new measure
                // and layout pass.
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();

    }

    /**
     * Same height animation as expand, without touching visibility. Here it grows the map back to
     * full height when the detail panel closes.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getHeight(), targetHeight);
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
     * Keeps zoom current during gestures, so the nazri search radius uses the level the camera
     * ends on.
     */
    @Override
    public void onCameraMove() {
        zoom = mMap.getCameraPosition().zoom;
    }
}
