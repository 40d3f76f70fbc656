/*
 * Robolectric tests that open the toolbox's prayer-times, azan and qibla screens, then check what
 * they show, store in preferences and schedule with the alarm manager. Most expected times come
 * from tehranMethod, which runs PrayTime with the Tehran method, so the screens are compared
 * against that helper; one dated test pins fixed values. Before a screen opens, tests set the JVM
 * default zone and the stored latitude and longitude, because the screen takes its zone offset and
 * place from them; restoreZone undoes the zone after each test. Every screen is reached through
 * fromToolbox, which taps the matching toolbox item and follows the intent it starts.
 */
package com.galnetec.khorshid.times;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.AzanActivity;
import com.galnetec.khorshid.activities.AzanShowActivity;
import com.galnetec.khorshid.activities.JabeAbzarActivity;
import com.galnetec.khorshid.activities.OqatShariActivity;
import com.galnetec.khorshid.activities.QeblenamaActivity;
import com.galnetec.khorshid.dateInfo.PrayTime;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Jobs 21-23 from the toolbox: prayer times, azan alarms and the qibla compass. */
@RunWith(RobolectricTestRunner.class)
public class TimesTest {
    /**
     * JUnit makes a new instance for each test method, so this holds the zone as it was before
     * that test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestUtil.server();
    }

    @After
    public void restoreZone() {
        // Without this, a test's GMT+03:30 or GMT-05:00 default would remain in force for later
        // tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** Taps the toolbox item of the given menu type and returns the screen it opens. */
    private static Intent fromToolbox(String type) {
        JabeAbzarActivity tools = Robolectric.buildActivity(JabeAbzarActivity.class).setup().get();
        // A one-element array because the lambda may only capture effectively final locals; -1
        // means no matching item yet.
        int[] pos = {-1};
        // The lambda scans the item list and keeps the last index whose type matches, returning
        // true once one is found, which is the condition idleUntil waits on.
        TestUtil.idleUntil(() -> {
            for (int i = 0; i < tools.introItemAdapter.introItems.size(); i++)
                if (type.equals(tools.introItemAdapter.introItems.get(i).getType())) pos[0] = i;
            return pos[0] >= 0;
        });
        TestUtil.row(tools.jabeAbzarRecyclerView, pos[0]).performClick();
        return TestUtil.next(tools);
    }

    /**
     * The seven returned strings are 24-hour "HH:mm" values; tune with seven zeros adds no minute
     * offset to any time. The screen's seventh row is midnight, while this helper's seventh value
     * is an evening time (18:10 in the dated test), so the tests compare only the first six.
     */
    private static ArrayList<String> tehranMethod(Calendar day, double lat, double lon, double zone) {
        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(PrayTime.Time24);
        prayers.setCalcMethod(PrayTime.Tehran);
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});
        return prayers.getPrayerTimes(day, lat, lon, zone);
    }

    /**
     * Expected values: worked out beforehand with PyEphem 4.1.4 (the sun's centre at -17.7, -4.5
     * and -14 degrees without refraction, sunrise/sunset at the upper limb on a -0:34 horizon, asr
     * when the shadow is one length plus the noon shadow), rounded to the minute.
     */
    @Test
    public void tehranMethodGivesTheTimesOfPlaceAndDate() {
        // Only the date of this GMT calendar matters; the current time of day is left as it is.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.set(2024, Calendar.DECEMBER, 21);
        // Order: fajr, sunrise, noon, asr, sunset, maghrib, isha, for Isfahan (32.65 N, 51.67 E)
        // in zone +3.5 on that date.
        assertEquals(Arrays.asList("05:35", "07:01", "12:02", "14:44", "17:02", "17:21", "18:10"),
                tehranMethod(day, 32.65, 51.67, 3.5));
    }

    @Test
    public void chosenProvinceIsStoredAndItsTimesShown() {
        // The device offset must equal the 3.5 passed to tehranMethod below, or every expected
        // time would be shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:30"));
        OqatShariActivity times = TestUtil.open(OqatShariActivity.class, fromToolbox("times"));
        times.findViewById(R.id.chooseCity).performClick();
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.city_recycler);
        TestUtil.row(cities, 3).performClick(); // اصفهان

        // The chosen province's latitude is stored as a string, exactly as written in the province
        // data.
        assertEquals("32.65", PrefUtils.getFromPrefs(app, "__LAT__", ""));
        assertEquals("اصفهان", PrefUtils.getFromPrefs(app, "__CITY_NAME__", ""));
        assertEquals("اوقات شرعی به افق اصفهان", times.bannerSubtitle.getText().toString());
        // the screen takes the day from a GMT calendar and the zone from the device offset (+0330)
        ArrayList<String> expected = tehranMethod(Calendar.getInstance(TimeZone.getTimeZone("GMT")), 32.65, 51.67, 3.5);
        RecyclerView rows = times.oqatshariRecyclerView;
        // Seven rows, the last being midnight, which the loop below leaves out.
        assertEquals(7, rows.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++)
            assertEquals(Utilities.toPersianNumber(expected.get(i)), times.oqatShariList.get(i).getHour());
        // Checks the bound row view as well as the model list, so an adapter that was never
        // refreshed fails here.
        TextView first = TestUtil.row(rows, 0).findViewById(R.id.hour);
        assertEquals(Utilities.toPersianNumber(expected.get(0)), first.getText().toString());

        times.findViewById(R.id.chooseCity).performClick();
        TestUtil.row(ShadowDialog.getLatestDialog().findViewById(R.id.city_recycler), 10).performClick(); // خراسان رضوی
        // Mashhad's coordinates: choosing a second province must recompute the list, not keep
        // Isfahan's times.
        expected = tehranMethod(Calendar.getInstance(TimeZone.getTimeZone("GMT")), 36.3, 59.57, 3.5);
        assertEquals(Utilities.toPersianNumber(expected.get(0)), times.oqatShariList.get(0).getHour());
    }

    @Test
    public void storedPlaceWestOfGreenwichGetsTheTimesOfItsZone() {
        // A negative offset and a negative longitude, matching the -5 passed to the helper below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        PrefUtils.saveToPrefs(app, "__LAT__", "43.65");
        PrefUtils.saveToPrefs(app, "__LON__", "-79.38");
        OqatShariActivity times = TestUtil.open(OqatShariActivity.class, fromToolbox("times"));
        ArrayList<String> expected = tehranMethod(Calendar.getInstance(TimeZone.getTimeZone("GMT")), 43.65, -79.38, -5);
        for (int i = 0; i < 6; i++)
            assertEquals(Utilities.toPersianNumber(expected.get(i)), times.oqatShariList.get(i).getHour());
    }

    /** Opens the prayer times in Iran's zone, with location allowed, and sends a GPS fix at 36.3, 59.6. */
    private OqatShariActivity timesAtAFixNearMashhad() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:30"));
        // Both location permissions are granted before the screen is created, so it can listen for
        // the fix simulated afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OqatShariActivity times = TestUtil.open(OqatShariActivity.class, fromToolbox("times"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.3);
        fix.setLongitude(59.6);
        // The shadow LocationManager hands the fix to the listeners registered with it; idle then
        // runs the work posted on the main looper before the screen is returned.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return times;
    }

    @Test
    public void fixWithoutAddressShowsAndKeepsTheTimesOfTheFix() {
        OqatShariActivity times = timesAtAFixNearMashhad();
        ArrayList<String> expected = tehranMethod(Calendar.getInstance(TimeZone.getTimeZone("GMT")), 36.3, 59.6, 3.5);
        for (int i = 0; i < 6; i++)
            assertEquals(Utilities.toPersianNumber(expected.get(i)), times.oqatShariList.get(i).getHour());
        // The fix itself is stored, written as "36.3".
        assertEquals("36.3", PrefUtils.getFromPrefs(app, "__LAT__", ""));
    }

    /** The device's geocoder, which places every fix in Razavi Khorasan. */
    @Implements(Geocoder.class)
    public static class RazaviKhorasanGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Razavi Khorasan Province, Iran");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = RazaviKhorasanGeocoder.class)
    public void fixInRazaviKhorasanShowsTheTimesOfMashhad() {
        OqatShariActivity times = timesAtAFixNearMashhad();
        assertEquals("اوقات شرعی به افق خراسان رضوی", times.bannerSubtitle.getText().toString());
        // 59.57 rather than the fix's 59.6: once the address matches a province, the times follow
        // that province's stored coordinates.
        ArrayList<String> expected = tehranMethod(Calendar.getInstance(TimeZone.getTimeZone("GMT")), 36.3, 59.57, 3.5);
        assertEquals(Utilities.toPersianNumber(expected.get(0)), times.oqatShariList.get(0).getHour());
    }

    /** Opens the prayer times at 35.68 N in the zone whose clock now reads the given hour, the place's noon near 12. */
    private ActivityController<OqatShariActivity> timesAtLocalHour(int hour) {
        // Current UTC hour, 0 to 23, from epoch milliseconds modulo one day.
        int utc = (int) (System.currentTimeMillis() % 86_400_000L / 3_600_000L);
        // Offset that makes the local clock read the given hour, first brought into 0..23 and then
        // into -12..11. Example: hour 21 at 14 UTC gives 7, GMT+07:00; hour 10 at 20 UTC gives 14,
        // which becomes -10, GMT-10:00.
        int offset = ((hour - utc) % 24 + 24) % 24;
        if (offset > 11) offset -= 24;
        // %+03d writes the sign and two digits, for example "+07" or "-10".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
        PrefUtils.saveToPrefs(app, "__LAT__", "35.68");
        // 15 degrees per hour puts the place on the zone's central meridian, so its solar noon
        // falls near 12:00 on the zone's clock; offset 7 gives 105.
        PrefUtils.saveToPrefs(app, "__LON__", String.valueOf(15 * offset));
        return TestUtil.start(OqatShariActivity.class, fromToolbox("times"));
    }

    @Test
    public void countdownAfterSunsetRunsToTonightsMidnight() {
        OqatShariActivity times = timesAtLocalHour(21).get();
        assertEquals("مانده تا نیمه شب شرعی", times.oqatshariLeftTimeText.getText().toString());
        // At 21:00 local, tonight's midnight lies a few hours ahead; a countdown to the following
        // night would exceed six hours.
        assertTrue(times.oqatShariList.get(6).getMilli() - System.currentTimeMillis() < 6 * 3_600_000L);
    }

    @Test
    public void leavingThePrayerTimesStopsTheCountdown() {
        ActivityController<OqatShariActivity> times = timesAtLocalHour(10);
        TextView left = times.get().oqatshariLeftTime;
        times.pause().stop().destroy();
        // Read after destroy; if the countdown were still ticking, the three seconds of looper
        // time below would change it.
        String shown = left.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void azanScreenRecreatedAsksForStorageAgain() {
        ActivityController<AzanActivity> azan = TestUtil.start(AzanActivity.class, fromToolbox("azan"));
        azan.recreate();
        // No storage grant in this test, so the recreated instance must request it again.
        assertNotNull(shadowOf(azan.get()).getLastRequestedPermission());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(azan.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void midnightAlarmWestOfGreenwichIsSetForTonightsShownTime() {
        // a zone west of Greenwich whose clock now reads between 01 and 19 o'clock, before tonight's
        // midnight (not -12, whose clock is that of +12)
        int offset = System.currentTimeMillis() % 86_400_000L < 6 * 3_600_000L ? -11 : -5;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT-%02d:00", -offset)));
        PrefUtils.saveToPrefs(app, "__LAT__", "35.68");
        PrefUtils.saveToPrefs(app, "__LON__", String.valueOf(15 * offset));
        OqatShariActivity times = TestUtil.open(OqatShariActivity.class, fromToolbox("times"));
        // Persian digits become ASCII before the "HH:mm" text is split and parsed.
        String[] midnight = Utilities.toEnglishNumber(times.oqatShariList.get(6).getHour()).split(":");

        ActivityController<AzanActivity> azan = TestUtil.start(AzanActivity.class, fromToolbox("azan"));
        azan.get().alertFragment.Switch_nimeshab_alarm.performClick();
        azan.pause();

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Keeps the last scheduled alarm whose pending intent carries the midnight title extra.
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if ("نیمه شب شرعی".equals(shadowOf(each.operation).getSavedIntent().getStringExtra("title"))) alarm = each;
        assertNotNull(alarm);
        // five minutes ahead, the alert tab's least lead time; after 00:00 it is tomorrow's date
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(midnight[0]));
        // A negative minute rolls back through the lenient Calendar: midnight 23:02 becomes 22:57.
        at.set(Calendar.MINUTE, Integer.parseInt(midnight[1]) - 5);
        at.set(Calendar.SECOND, 0);
        // An hour below 12 means midnight falls after 00:00, on tomorrow's date.
        if (Integer.parseInt(midnight[0]) < 12) at.add(Calendar.DATE, 1);
        // Compared in whole minutes, so seconds and milliseconds are ignored.
        assertEquals(at.getTimeInMillis() / 60_000, alarm.triggerAtTime / 60_000);
    }

    @Test
    public void azanSwitchSchedulesItsTimeAndTheAlarmOpensAzanShow() {
        // A place whose noon comes about 1.5 h from now, in a zone where now is between 06 and 19
        // o'clock, so the noon azan is still ahead today whenever the test runs.
        double nowUtc = (System.currentTimeMillis() % 86_400_000L) / 3_600_000.0;
        // Example: 02.4 UTC gives offset 6 and local 08:24; 14.0 UTC gives 0 and local 14:00; 20.7
        // UTC gives 10 and local 06:42 on the next day.
        int offset = nowUtc < 6 ? 8 - (int) nowUtc : nowUtc < 18 ? 0 : 30 - (int) nowUtc;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT+%02d:00", offset)));
        // Solar noon in UTC is about 12 - lon/15 = nowUtc + 1.5. Example: 14.0 UTC gives lon
        // -52.5, with noon near 15:30 UTC.
        double lon = 15 * (10.5 - nowUtc);
        PrefUtils.saveToPrefs(app, "__LAT__", "35.68");
        // Past 22.5 UTC the longitude drops below -180; adding 360 names the same meridian, so
        // -187.5 becomes 172.5.
        PrefUtils.saveToPrefs(app, "__LON__", String.valueOf(lon < -180 ? lon + 360 : lon));
        // This name shows up later on the azan show screen as "به افق آزمون".
        PrefUtils.saveToPrefs(app, "__CITY_NAME__", "آزمون");
        OqatShariActivity times = TestUtil.open(OqatShariActivity.class, fromToolbox("times"));
        // Row 2 is the noon time.
        String[] zohr = Utilities.toEnglishNumber(times.oqatShariList.get(2).getHour()).split(":");

        TestUtil.grantStorage();
        ActivityController<AzanActivity> azan = TestUtil.start(AzanActivity.class, fromToolbox("azan"));
        // The switches are clicked only after the azan tab shows its title, which indicates it has
        // finished loading.
        TestUtil.idleUntil(() -> azan.get().azanFragment.azanTitle.getText().length() > 0);
        azan.get().azanFragment.Switch_zohr_azan.performClick();
        azan.pause();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm zohrAzan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if ("اذان ظهر".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"))) zohrAzan = alarm;
        assertNotNull(zohrAzan);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(zohr[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(zohr[1]));
        at.set(Calendar.SECOND, 0);
        // Unlike the midnight alert, the noon azan fires at the shown time itself, with no lead.
        assertEquals(at.getTimeInMillis() / 60_000, zohrAzan.triggerAtTime / 60_000);

        // Firing sends the alarm's pending intent; idle lets it start the next activity, which is
        // then opened.
        alarms.fireAlarm(zohrAzan);
        shadowOf(Looper.getMainLooper()).idle();
        AzanShowActivity shown = TestUtil.open(AzanShowActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("اذان ظهر", shown.azan_title.getText().toString());
        assertEquals("به افق آزمون", shown.azan_location.getText().toString());
        assertTrue(shown.soundUrl.endsWith("/azan_sound.mp3")); // the chosen azan, downloaded by the azan screen
    }

    /**
     * Tehran's qibla: great-circle initial bearing to the Kaaba (21.4225 N, 39.8262 E), 218.50
     * degrees, worked out beforehand. Held toward it, the phone turns the north-up dial by -218.
     */
    private static final double TEHRAN_QIBLA = 218.50;

    @Test
    public void compassTurnsToTheQiblaBearingFromRotationOrAccelerometerAndMagnetometer() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadow.addSensor(rotation);
        QeblenamaActivity qibla = TestUtil.open(QeblenamaActivity.class, fromToolbox("gheble"));
        // The dialog shown on opening is dismissed before any sensor data is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // A rotation about the z axis by angle t has quaternion (0, 0, sin t/2, cos t/2); here t
        // is -218.5 degrees, which the dial shows as a whole -218.
        double half = Math.toRadians(-TEHRAN_QIBLA) / 2;
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        assertEquals(-218f, qibla.findViewById(R.id.img_compass).getRotation(), 0f);

        // without a rotation sensor: phone flat, magnetic north 218.5 degrees anticlockwise from its top
        shadow.removeSensor(rotation);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accel);
        shadow.addSensor(magnet);
        QeblenamaActivity fused = Robolectric.buildActivity(QeblenamaActivity.class).setup().get();
        double b = Math.toRadians(TEHRAN_QIBLA);
        // Gravity along +z only means the phone lies flat, face up; each event is sent to the
        // listeners of its own sensor.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{0, 0, 9.81f}).build(), accel);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet)
                .setValues(new float[]{(float) (-20 * Math.sin(b)), (float) (20 * Math.cos(b)), -40}).build(), magnet);
        assertEquals(-218f, fused.findViewById(R.id.img_compass).getRotation(), 0f);
    }
}
