/*
 * Tests the places screens built on a Google map and the offline map screens built on mapsforge.
 * openAt grants location, opens a menu item and waits for the first fetch. It then simulates a GPS
 * fix and waits until the camera sits on that fix at zoom 12. The expected places are fetched from
 * the server with the screen's radius and compared with marker titles read through a non-public
 * method. navigateFromCentre taps the map centre until a place's title shows and returns the geo
 * URI the navigate button starts. The offline tests copy the map file in or leave it absent, then
 * count Marker layers, filter by category and tap markers.
 */
package com.galnetec.khorshid.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.LocationActivity;
import com.galnetec.khorshid.activities.OfflineMap.DownloadLayerViewer;
import com.galnetec.khorshid.activities.OfflineMap.MapActivity;
import com.galnetec.khorshid.models.NazriResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.location.Data;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 29 and 30: places near the user, the offline map's places. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /**
     * A down and an up at the same time and point form a tap that the view handles as a click.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Opens a places item of the neynava menu with location allowed and, once the fetch for the map's
     * first position has ended, gives the device's GPS the fix; returns when the places there are shown.
     */
    static LocationActivity openAt(String type, double latitude, double longitude) throws Exception {
        // Both permissions are granted before the screen opens, so its location requests are
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationActivity places = TestUtil.open(LocationActivity.class, ContentTest.fromMenu(KhorshidApiUtils.getKhorshidService().getMenu(20), type));
        TestUtil.idleUntilAnswered();
        View spinner = places.findViewById(R.id.map_loading);
        // Answered calls alone are not enough here; the hidden spinner marks that the screen has
        // finished its first fetch.
        TestUtil.idleUntil(() -> spinner.getVisibility() == View.GONE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The shadow LocationManager delivers this fix to the app's GPS listeners.
        shadowOf((LocationManager) places.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        GoogleMap map = map(places);
        // Zoom 12 shows the fix has been applied; the hidden spinner shows that the fetch for that
        // position has ended.
        TestUtil.idleUntil(() -> map.getCameraPosition().zoom == 12 && spinner.getVisibility() == View.GONE);
        // A 1e-9 tolerance means the camera target must equal the fix, not merely lie near it.
        assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-9);
        return places;
    }

    static GoogleMap map(LocationActivity places) {
        // getMapAsync hands the map to a callback; a one-slot array carries it out of the lambda
        // while the looper runs until it arrives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) places.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        TestUtil.idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** Titles of the markers on the places map (which, like Google's, has no public list of them). */
    static List<String> pins(LocationActivity places) throws Exception {
        // GoogleMap declares getMarkers but does not make it public, so reflection opens it.
        // Titles are returned in the map's order, which must match the server's order.
        Method markers = GoogleMap.class.getDeclaredMethod("getMarkers");
        markers.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Object marker : (List<?>) markers.invoke(map(places))) titles.add(((com.google.android.gms.maps.model.Marker) marker).getTitle());
        return titles;
    }

    /** Taps the marker at the map's centre (the user's place) and its navigate button: the intent started. */
    static String navigateFromCentre(LocationActivity places) {
        View map = places.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        TextView title = places.findViewById(R.id.locationTitle);
        // Re-lays the map out at 1080 by 1500 and taps its centre (540, 750), where the camera put
        // the fix. The tap is repeated until a title appears, because the map or its marker may
        // not be ready for the first tap.
        TestUtil.idleUntil(() -> {
            map.layout(0, 0, 1080, 1500);
            tap(map, 540, 750);
            return title.getText().length() > 0;
        });
        places.findViewById(R.id.navigationButton).performClick();
        Intent navigate = TestUtil.next(places);
        // A plain VIEW intent; its data string is returned so the caller can compare it with geo.
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        return navigate.getDataString();
    }

    /**
     * For example, geo(32.6, 44.0) gives "geo:32.6,44.0?q=32.6,44.0". String concatenation turns
     * each value into text, so doubles keep all their digits.
     */
    static String geo(Object latitude, Object longitude) {
        return "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
    }

    @Test
    public void placesScreenShowsTheServersPlacesAroundTheUsersFix() throws Exception {
        TestUtil.server();
        KhorshidService api = KhorshidApiUtils.getKhorshidService();
        // the user stands at a seed place near Karbala, with others near and far
        Data here = api.getLocationResponse(32.616f, 44.033f, 6000, 100).execute().body().getData().get(0);
        // Position 0, 0 with a radius of Integer.MAX_VALUE asks for every place, up to 100.
        List<Data> all = api.getLocationResponse(0, 0, Integer.MAX_VALUE, 100).execute().body().getData();
        // Coordinates come as longitude then latitude, so index 1 is the latitude and index 0 the
        // longitude.
        double latitude = here.getLocation().getCoordinates().get(1), longitude = here.getLocation().getCoordinates().get(0);
        List<String> near = new ArrayList<>();
        // the screen's radius is 6 km
        for (Data place : api.getLocationResponse((float) latitude, (float) longitude, 6000, 100).execute().body().getData()) near.add(place.getTitle());
        // Guards the test's meaning: if every place were near, the pins would match even with no
        // radius applied.
        assertTrue("the seed has places farther away", near.size() < all.size());

        LocationActivity places = openAt("location", latitude, longitude);
        assertEquals(near, pins(places));
        // The user's place is the marker at the centre; tapping it fills the title and address
        // that are checked next.
        assertEquals(geo(latitude, longitude), navigateFromCentre(places));
        assertEquals(here.getTitle(), ((TextView) places.findViewById(R.id.locationTitle)).getText().toString());
        assertEquals(here.getAddress(), ((TextView) places.findViewById(R.id.locationAddressText)).getText().toString());
    }

    @Test
    public void vowPlacesScreenShowsTheServersVowPlacesAroundTheUsersFix() throws Exception {
        TestUtil.server();
        KhorshidService api = KhorshidApiUtils.getKhorshidService();
        // The first vow place within 15000 m of a fixed point becomes the user's position.
        NazriResponse here = api.getNazriLocationResponse(32.616f, 44.033f, 15000, 100).execute().body()[0];
        NazriResponse[] all = api.getNazriLocationResponse(0, 0, Integer.MAX_VALUE, 100).execute().body();
        List<String> near = new ArrayList<>();
        // the vow screen's radius at the zoom a fix sets (12): (22 - 12) * 1500 m
        for (NazriResponse place : api.getNazriLocationResponse((float) here.getLatitude(), (float) here.getLongitude(), 15000, 100).execute().body()) near.add(place.getName());
        assertTrue("the seed has vow places farther away", near.size() < all.length);

        LocationActivity places = openAt("nazriyab", here.getLatitude(), here.getLongitude());
        assertEquals(near, pins(places));
        assertEquals(geo(here.getLatitude(), here.getLongitude()), navigateFromCentre(places));
        // Only the address is compared on the vow screen.
        assertEquals(here.getAddress(), ((TextView) places.findViewById(R.id.locationAddressText)).getText().toString());
    }

    /**
     * Collects the positions of Marker layers in layer order; other layers and markers without a
     * position are skipped.
     */
    static List<LatLong> markers(MapView map) {
        List<LatLong> shown = new ArrayList<>();
        for (Layer layer : map.getLayerManager().getLayers())
            if (layer instanceof Marker && ((Marker) layer).getLatLong() != null) shown.add(((Marker) layer).getLatLong());
        return shown;
    }

    @Test
    public void offlineMapListsTheShippedPlacesOfAChosenCategory() throws Exception {
        // Kept for its base URL, from which the map file is fetched.
        server.ApiServer server = TestUtil.server();
        // the map file where the download screen saves it
        File file = TestUtil.downloaded("offline_map.map");
        // Creates the download folder if it is absent.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(server.baseUrl() + "contentpool/app/iraq.map").openStream()) {
            // Files.copy throws if the target already exists, so the file must not be left over
            // from an earlier run.
            Files.copy(in, file.toPath());
        }
        // With the map file present, the offline item opens the map screen itself.
        MapActivity offline = TestUtil.open(MapActivity.class, ContentTest.fromMenu(KhorshidApiUtils.getKhorshidService().getMenu(20), "offline_map"));
        MapView map = offline.findViewById(R.id.mapView);
        // All five shipped places are shown before any filter is set.
        TestUtil.idleUntil(() -> markers(map).size() == 5);

        offline.findViewById(R.id.filter).performClick();
        RecyclerView filter = offline.findViewById(R.id.filter_recycler);
        // Ticks the first two categories of the filter list, then confirms them.
        TestUtil.row(filter, 0).performClick();
        TestUtil.row(filter, 1).performClick();
        offline.findViewById(R.id.filter_confirm).performClick();
        TestUtil.idleUntil(() -> markers(map).size() == 2);
        // Exactly two markers remain, at these positions and in this order.
        assertEquals(Arrays.asList(new LatLong(32.07, 44.31), new LatLong(32.412, 44.129)), markers(map));
    }

    @Test
    public void offlineMapDownloadScreenShowsATappedPlaceAgainAfterTheFilterWasOpened() throws Exception {
        TestUtil.server();
        // no map file yet: the offline map item opens the download screen
        DownloadLayerViewer viewer = TestUtil.open(DownloadLayerViewer.class, ContentTest.fromMenu(KhorshidApiUtils.getKhorshidService().getMenu(20), "offline_map"));
        MapView map = viewer.findViewById(R.id.mapView);
        TestUtil.idleUntil(() -> markers(map).size() == 5);
        // Keeps the Marker objects themselves, so the test can call each one's onTap directly.
        List<Marker> pins = new ArrayList<>();
        for (Layer layer : map.getLayerManager().getLayers())
            if (layer instanceof Marker && ((Marker) layer).getLatLong() != null) pins.add((Marker) layer);
        View panel = viewer.findViewById(R.id.markerDetail);
        TextView title = viewer.findViewById(R.id.locationTitle);
        // The same zero point is passed as both point arguments of onTap, since the test calls
        // onTap on each marker directly instead of finding it by touch.
        Point centre = new Point(0, 0);

        // the user taps the first pillar: its details slide in
        pins.get(0).onTap(pins.get(0).getLatLong(), centre, centre);
        // Runs what the tap posted to the main looper before the panel is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("عمود 1", title.getText().toString());

        // opens the filter, then taps another pillar
        viewer.findViewById(R.id.filter).performClick();
        // With the filter opened in between, tapping a second marker must show the panel again,
        // now with that marker's title.
        pins.get(1).onTap(pins.get(1).getLatLong(), centre, centre);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("عمود 100", title.getText().toString());
    }
}
