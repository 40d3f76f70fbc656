package com.galnetec.khorshid.content;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.LocationActivity;
import com.galnetec.khorshid.activities.OfflineMap.MapActivity;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.location.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 29 and 30: places near the user, the offline map's places. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void placesScreenListsTheServersPlacesNearTheUser() throws Exception {
        TestUtil.server();
        Data near = KhorshidApiUtils.getKhorshidService().getLocationResponse(32.616f, 44.033f, 6000, 100).execute().body().getData().get(0);
        LocationActivity places = TestUtil.open(LocationActivity.class, ContentTest.fromMenu(KhorshidApiUtils.getKhorshidService().getMenu(20), "location"));
        // the fetch for the map's first position ends before the user's fix arrives
        TestUtil.idleUntilAnswered();
        View spinner = places.findViewById(R.id.map_loading);
        TestUtil.idleUntil(() -> spinner.getVisibility() == View.GONE);
        Location here = new Location("fused");
        here.setLatitude(near.getLocation().getCoordinates().get(1));
        here.setLongitude(near.getLocation().getCoordinates().get(0));
        // the location service's answer
        places.onLocationChanged(here);
        View map = places.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        TextView title = places.findViewById(R.id.locationTitle);
        TestUtil.idleUntil(() -> {
            map.layout(0, 0, 1080, 1500);
            tap(map, 540, 750);
            return title.getText().length() > 0;
        });
        assertEquals(near.getTitle(), title.getText().toString());
        assertEquals(near.getAddress(), ((TextView) places.findViewById(R.id.locationAddressText)).getText().toString());
    }

    static List<LatLong> markers(MapView map) {
        List<LatLong> shown = new ArrayList<>();
        for (Layer layer : map.getLayerManager().getLayers())
            if (layer instanceof Marker && ((Marker) layer).getLatLong() != null) shown.add(((Marker) layer).getLatLong());
        return shown;
    }

    @Test
    public void offlineMapListsTheShippedPlacesOfAChosenCategory() throws Exception {
        server.ApiServer server = TestUtil.server();
        // the map file where the download screen saves it
        File file = TestUtil.downloaded("offline_map.map");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(server.baseUrl() + "contentpool/app/iraq.map").openStream()) {
            Files.copy(in, file.toPath());
        }
        MapActivity offline = TestUtil.open(MapActivity.class, ContentTest.fromMenu(KhorshidApiUtils.getKhorshidService().getMenu(20), "offline_map"));
        MapView map = offline.findViewById(R.id.mapView);
        TestUtil.idleUntil(() -> markers(map).size() == 5);

        offline.findViewById(R.id.filter).performClick();
        RecyclerView filter = offline.findViewById(R.id.filter_recycler);
        TestUtil.row(filter, 0).performClick();
        TestUtil.row(filter, 1).performClick();
        offline.findViewById(R.id.filter_confirm).performClick();
        TestUtil.idleUntil(() -> markers(map).size() == 2);
        assertEquals(Arrays.asList(new LatLong(32.07, 44.31), new LatLong(32.412, 44.129)), markers(map));
    }
}
