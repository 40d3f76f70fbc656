/*
 * Sets up an offline mapsforge map screen on top of MapViewerTemplate. It supplies the layout and
 * view ids, builds one tile cache and one tile-rendering layer, and centres the first view on the
 * map file's bounding box. The sharedPreferences field is filled in createSharedPreferences, and
 * createTileCaches, setMapScaleBar and setMaxTextWidthFactor all read it, so that method must run
 * before them. Views found in getMapViewId, such as the marker detail panel, the filter panel and
 * the buttons, are shared with subclasses through package fields, and onBackPressed closes those
 * panels before leaving. The static expand and collapse helpers animate a view's height.
 */
package com.galnetec.khorshid.activities.OfflineMap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;

import java.io.File;

import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.input.MapZoomControls;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.util.MapViewerTemplate;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.scalebar.ImperialUnitAdapter;
import org.mapsforge.map.scalebar.MetricUnitAdapter;
import org.mapsforge.map.scalebar.NauticalUnitAdapter;

/**
 * Base class for samples that provides general functionality such as managing map files in the
 * storage.
 */
public abstract class SamplesBaseActivity extends MapViewerTemplate implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Key of the scale-bar preference and the values that setMapScaleBar turns into unit adapters;
     * when nothing is stored the key reads as SETTING_SCALEBAR_BOTH.
     */
    public static final String SETTING_SCALEBAR = "scalebar";
    public static final String SETTING_SCALEBAR_BOTH = "both";
    public static final String SETTING_SCALEBAR_IMPERIAL = "imperial";
    public static final String SETTING_SCALEBAR_METRIC = "metric";
    public static final String SETTING_SCALEBAR_NAUTICAL = "nautical";
    public static final String SETTING_SCALEBAR_NONE = "none";


    ImageView gps;
  /**
   * Default shared preferences of the app; this stays null until createSharedPreferences runs.
   */
  protected SharedPreferences sharedPreferences;

    Typeface iranSans, iranSansBold;
    ImageView filter;
    TextView filterConfirm;
    RelativeLayout filterLayout;
    RecyclerView filterRecycler;
    int downloadId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mapviewer;
    }

    /**
     * Besides returning the map view id, this looks up and styles every view used here and in
     * subclasses. It must run after the layout from getLayoutId is set as content, and those
     * fields are null until it runs. Both fonts are loaded from assets again on each call.
     */
    @Override
    protected int getMapViewId() {
        iranSans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        iranSansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        mapView = (MapView) findViewById(R.id.mapView);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        filter = (ImageView) findViewById(R.id.filter);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycler);
        filterConfirm = (TextView) findViewById(R.id.filter_confirm);
        filterConfirm.setTypeface(iranSans);
        markerDetail = (RelativeLayout) findViewById(R.id.markerDetail);
        navigationButton = (ImageButton) findViewById(R.id.navigationButton);
        locationTitle = (TextView) findViewById(R.id.locationTitle);
        locationTitle.setTypeface(iranSansBold);
        locationAddressText = (TextView) findViewById(R.id.locationAddressText);
        locationAddressText.setTypeface(iranSans);
        image = (ImageView) findViewById(R.id.offline_download);
        gps = (ImageView) findViewById(R.id.current_location);

        return R.id.mapView;
    }

    @Override
    protected MapPosition getInitialPosition() {
        // Picks the zoom at which the map file's whole bounding box fits a square of 4 by 4 tiles.
        // With 256-pixel tiles that is a 1024 by 1024 pixel area, and the view is centred on the
        // box's centre point.
        int tileSize = mapView.getModel().displayModel.getTileSize();
        byte zoomLevel = LatLongUtils.zoomForBounds(new Dimension(4 * tileSize, 4 * tileSize), this.getMapFile().boundingBox(), tileSize);
        return new MapPosition(this.getMapFile().boundingBox().getCenterPoint(), zoomLevel);
    }

    @Override
    protected void createLayers() {
        // Uses the first entry of tileCaches, the cache added by createTileCaches, so that method
        // must have run first.
        TileRendererLayer tileRendererLayer = AndroidUtil.createTileRendererLayer(
                tileCaches.get(0),
                mapView.getModel().mapViewPosition, getMapFile(), getRenderTheme(), false, true, false, getHillsRenderConfig());
        mapView.getLayerManager().getLayers().add(tileRendererLayer);
        // The text-width preference is applied only here, once the layer exists.
        this.setMaxTextWidthFactor();
    }

    @Override
    protected void createControls() {
        super.createControls();
        // The scale bar is set after the template's own controls exist, so the stored preference
        // decides which units are shown.
        this.setMapScaleBar();
    }

    @Override
    protected void createMapViews() {
        super.createMapViews();
        // The zoom controls get a vertical layout, custom icons and 10-pixel margins but are then
        // hidden. This setup only shows if something later turns the controls back on.
        mapView.getMapZoomControls().setZoomControlsOrientation(MapZoomControls.Orientation.VERTICAL_IN_OUT);
        mapView.getMapZoomControls().setZoomInResource(R.drawable.zoom_control_in_normal);
        mapView.getMapZoomControls().setZoomOutResource(R.drawable.zoom_control_out_normal);
        mapView.getMapZoomControls().setShowMapZoomControls(false);
        mapView.getMapZoomControls().setMarginHorizontal(10);
        mapView.getMapZoomControls().setMarginVertical(10);
    }

    @Override
    protected void createTileCaches() {
        // Persistence is on unless "tilecache_persistence" is stored as false. The cache is keyed
        // by getPersistableId and sized from the tile size, the screen ratio and the frame
        // buffer's overdraw factor.
        boolean persistent = sharedPreferences.getBoolean("tilecache_persistence", true);
        tileCaches.add(AndroidUtil.createTileCache(this, getPersistableId(), mapView.getModel().displayModel.getTileSize(), getScreenRatio(), mapView.getModel().frameBufferModel.getOverdrawFactor(), persistent));
    }

    @Override
    protected File getMapFileDirectory() {
        // App-specific documents folder on external storage; getExternalFilesDir returns null when
        // that storage is unavailable.
        return getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The template inflates the MapView in super.onCreate, which needs mapsforge's factory.
        AndroidGraphicFactory.createInstance(getApplication());
        super.onCreate(savedInstanceState);
        setTitle(this.getClass().getSimpleName());

    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in createSharedPreferences before teardown.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();

    }

    @Override
    protected void createSharedPreferences() {
        super.createSharedPreferences();
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.sharedPreferences.edit().clear();
        // With readAgain set to true, the defaults in R.xml.preferences are re-read on every
        // creation, but only keys without a stored value are filled, so the user's choices are
        // kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
        this.sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Ignores every change. Scale bar and text width are read only when controls and layers are
     * built, so a changed setting appears only after the activity is recreated.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Maps the stored choice to a primary and a secondary unit adapter. "both" gives metric over
     * imperial, and the single-unit choices pass null as the second adapter. "none" passes null
     * for both, and a value matching no constant leaves the scale bar as it was.
     */
    protected void setMapScaleBar() {
        String preferenceValue = this.sharedPreferences.getString(SETTING_SCALEBAR, SETTING_SCALEBAR_BOTH);
        if (SETTING_SCALEBAR_NONE.equals(preferenceValue)) {
            AndroidUtil.setMapScaleBar(this.mapView, null, null);
        } else if (SETTING_SCALEBAR_BOTH.equals(preferenceValue)) {
            AndroidUtil.setMapScaleBar(this.mapView, MetricUnitAdapter.INSTANCE, ImperialUnitAdapter.INSTANCE);
        } else if (SETTING_SCALEBAR_METRIC.equals(preferenceValue)) {
            AndroidUtil.setMapScaleBar(this.mapView, MetricUnitAdapter.INSTANCE, null);
        } else if (SETTING_SCALEBAR_IMPERIAL.equals(preferenceValue)) {
            AndroidUtil.setMapScaleBar(this.mapView, ImperialUnitAdapter.INSTANCE, null);
        } else if (SETTING_SCALEBAR_NAUTICAL.equals(preferenceValue)) {
            AndroidUtil.setMapScaleBar(this.mapView, NauticalUnitAdapter.INSTANCE, null);
        }
    }

    protected void setMaxTextWidthFactor() {
        // The preference is stored as a string and parsed here. The default "0.7" gives 0.7f, and
        // a non-numeric value makes Float.valueOf throw NumberFormatException.
        this.mapView.getModel().displayModel.setMaxTextWidthFactor(Float.valueOf(this.sharedPreferences.getString("textwidth", "0.7")));
    }

    protected static final int DIALOG_ENTER_COORDINATES = 2923878;


    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
    }


    /**
     * Animates v's height from its current height to targetHeight over duration milliseconds with
     * deceleration. The view is made visible first so the change can be seen. For example, going
     * from 0 to 300 writes a rising height into the layout params on every frame and requests a
     * new layout each time.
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
     * Same height animation as expand, but visibility is left unchanged. The target may be larger
     * than the current height, as in onBackPressed, where the map view grows.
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

    RelativeLayout markerDetail;
    ImageButton navigationButton;
    TextView locationTitle, locationAddressText;
    ImageView image;

    @Override
    public void onBackPressed() {
        if (markerDetail.getVisibility() == View.VISIBLE) {
            // Grows the map view by the panel's height over 200 ms, taking back the space the
            // panel frees as it slides out; for example, a 1000 px map plus a 400 px panel gives
            // 1400 px.
            collapse(mapView, 200, mapView.getHeight() + markerDetail.getHeight());
            navigationButton.setVisibility(View.INVISIBLE);
            // The panel slides down by its own height and is set invisible only when the slide
            // ends.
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
        // Back first closes an open filter panel. Only when neither panel is open does the
        // activity handle back itself.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
        } else if (markerDetail.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }


    @Override
    protected String getMapFileName() {
        return "iraq.map";
    }
}
