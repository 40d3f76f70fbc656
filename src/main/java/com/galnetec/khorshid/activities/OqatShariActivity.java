/*
 * Shows the day's prayer times, as computed by PrayTime, for a location that is saved, detected or
 * chosen, with a live countdown to the next time. onStart reads latitude, longitude and city name
 * from preferences. Saved coordinates go straight to setOwghat. A 0,0 pair instead starts
 * permission and provider checks that lead through getLocation, onLocationChanged and updateUI, or
 * to getLastLocation's fixed coordinates. setOwghat builds the list for the RecyclerView and
 * starts at most one CountDownTimer, cancelling the previous one. A pick in the city pop-up calls
 * chooseCity, which saves the choice and recomputes; latitude, longitude, cityName, countDownTimer
 * and alertDialog are shared by all these paths.
 */
package com.galnetec.khorshid.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.ChooseCity;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.CityListAdapter;
import com.galnetec.khorshid.adapters.OqatShariAdapter;
import com.galnetec.khorshid.dateInfo.DateHijri;
import com.galnetec.khorshid.dateInfo.PrayTime;
import com.galnetec.khorshid.models.City;
import com.galnetec.khorshid.models.OqatShari;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements LocationListener to receive fixes from LocationManager, and ChooseCity so the city
 * pop-up's adapter, built with this activity, can report a pick through chooseCity.
 */
public class OqatShariActivity extends AppCompatActivity implements LocationListener,ChooseCity{

    public DateHijri dateHijri;


    public Typeface iransans;
    public Typeface iransansBold;

    public TextView oqatshariToolbarTitle;
    public ImageView oqatshariBackToolbar;

    public RecyclerView oqatshariRecyclerView;
    public RecyclerView.LayoutManager oqatshariLayoutManager;
    public TextView oqatshariLeftTime;
    public TextView oqatshariLeftTimeText;

    public PrayTime prayers;
    /**
     * Today's times in the order read below: 0 sobh, 1 tolou, 2 zohr, 3 asr, 4 qorub, 5 maqreb;
     * each string is parsed as "HH:mm".
     */
    ArrayList<String> prayerTimes;
    /**
     * Times for the following day; only its first entry sets the milli used for the midpoint.
     */
    ArrayList<String> tommorowPrayerTimes;
    /**
     * Rebuilt on each setOwghat call in ascending time order; the countdown loop compares
     * neighbouring entries and depends on that order.
     */
    public List<OqatShari> oqatShariList;
    /**
     * Kept so setOwghat and onDestroy can cancel it; after each setOwghat call at most one
     * countdown is live.
     */
    public CountDownTimer countDownTimer;
    boolean isCounterRunning;
    public OqatShariAdapter oqatShariAdapter;
    public ImageView oqatShariLeftIcon;
    public TextView bannerTitle;

    public TextView bannerSubtitle;
    public TextView datehijri;
    public TextView dateshamsi;
    public Utilities utilities;
    /**
     * Current coordinates; both being 0 means nothing is saved, which onStart treats as the signal
     * to look the location up.
     */
    public double latitude;
    public double longitude;
    public ImageView chooseCity;
    public String cityName;
    CityListAdapter cityListAdapter;
    AlertDialog alertDialog;
    private static final int ALL_PERMISSIONS_RESULT = 101;
    /**
     * Metres a fix must move before LocationManager delivers another update.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * 60,000 ms, the shortest interval between location updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    Location loc;

    final String TAG = "GPS";
    /**
     * Gets fine and coarse location in onStart, then is filtered into permissionsToRequest.
     */
    ArrayList<String> permissions = new ArrayList<String>();
    ArrayList<String> permissionsToRequest;
    /**
     * Collects refused permissions; only its first entry decides whether a rationale dialog is
     * shown.
     */
    ArrayList<String> permissionsRejected = new ArrayList<String>();
    boolean isGPS = false;
    boolean isNetwork = false;
    /**
     * Gate for getLocation; cleared while a runtime permission request is pending and set again
     * once one is granted.
     */
    boolean canGetLocation = true;
    LocationManager locationManager;
    /**
     * Set just before opening location settings so onResume knows to re-check the providers on
     * return.
     */
    public boolean resumeAfterEnableLocation = false;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the launch count rises even when inflation fails
        // below.
        checkMagnetNum();
        try {

            // Inflation can fail when memory is short. A toast then shows and the activity ends
            // before any findViewById, since each lookup below needs this layout.
            setContentView(R.layout.activity_oqat_shari);
        }catch (Exception e){
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Logs a content view named by the text after the last dot of the local class name, e.g.
        // "activities.OqatShariActivity" becomes "OqatShariActivity".
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1)));

        loading = Utilities.showLoadingDialog(this);
        // Both fonts load from assets once and are applied to each text view below.
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        oqatshariLeftTimeText = (TextView) findViewById(R.id.oqatshariLeftTimeText);
        oqatshariLeftTimeText.setTypeface(iransans);
        oqatshariLeftTime = (TextView) findViewById(R.id.oqatshariLeftTime);
        oqatshariLeftTime.setTypeface(iransans);
        oqatShariLeftIcon = (ImageView) findViewById(R.id.oqatShariLeftIcon);


        oqatshariToolbarTitle = (TextView) findViewById(R.id.oqatshariToolbarTitle);
        oqatshariToolbarTitle.setTypeface(iransans);

        oqatshariBackToolbar =(ImageView)findViewById(R.id.oqatshariBackToolbar);
        oqatshariBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        bannerTitle =(TextView) findViewById(R.id.bannerTitle);
        bannerTitle.setTypeface(iransansBold);
        datehijri =(TextView) findViewById(R.id.datehijri);
        datehijri.setTypeface(iransans);
        dateshamsi =(TextView) findViewById(R.id.dateshamsi);
        dateshamsi.setTypeface(iransans);
        bannerSubtitle =(TextView) findViewById(R.id.bannerSubtitle);
        bannerSubtitle.setTypeface(iransans);

        oqatshariRecyclerView = (RecyclerView) findViewById(R.id.recyclerOqatShari);

        // Lets the RecyclerView skip re-measuring itself; setOwghat replaces the adapter on every
        // run.
        oqatshariRecyclerView.setHasFixedSize(true);

        oqatshariLayoutManager = new LinearLayoutManager(this);
        oqatshariRecyclerView.setLayoutManager(oqatshariLayoutManager);

        // The banner shows the Hijri date, the current date and the day text, set once at creation
        // and not refreshed by the code here.
        datehijri.setText(dateHijri.writeIslamicDate(OqatShariActivity.this));
        dateshamsi.setText(Utilities.getDateNow());
        bannerTitle.setText(Utilities.getPerDay());

        chooseCity =(ImageView)findViewById(R.id.chooseCity);

        // One adapter serves every opening of the pop-up; this activity fills all three arguments,
        // and the class implements ChooseCity.
        cityListAdapter = new CityListAdapter(this,this,this);
        chooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new dialog on each tap and stores it in alertDialog, so chooseCity can
                // dismiss it after a pick.
                LayoutInflater inflater = LayoutInflater.from(OqatShariActivity.this);
                View inflatedLayout = inflater.inflate(R.layout.city_pop_up, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(OqatShariActivity.this);
                builder.setView(inflatedLayout);
                RecyclerView mRecyclerView;
                LinearLayoutManager mLayoutManager;
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(OqatShariActivity.this, DividerItemDecoration.VERTICAL);
                // A failing divider drawable is only logged, and the list still shows with the
                // default divider.
                try {
                    Drawable dr = getResources().getDrawable(R.drawable.divider_item);
                    dividerItemDecoration.setDrawable(dr);
                }catch (Exception e){
                    Log.e(TAG, "onClick: "+e );
                }
                mRecyclerView = (RecyclerView) inflatedLayout.findViewById(R.id.city_recycler);
                mLayoutManager = new LinearLayoutManager(OqatShariActivity.this);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(cityListAdapter);
                mRecyclerView.addItemDecoration(dividerItemDecoration);
                TextView title = (TextView)inflatedLayout.findViewById(R.id.title);
                title.setTypeface(iransans);
                alertDialog = builder.create();

                alertDialog.show();



            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the settings screen, so the saved location
        // is read again each time.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
         // Coordinates are stored as strings; the default "0" parses to 0.0 when nothing is saved.
         latitude = Double.valueOf(PrefUtils.getFromPrefs(OqatShariActivity.this,"__LAT__","0"));
        longitude = Double.valueOf(PrefUtils.getFromPrefs(OqatShariActivity.this,"__LON__","0"));
        cityName = PrefUtils.getFromPrefs(OqatShariActivity.this,"__CITY_NAME__","تهران");
        // The location flow runs only when both values are exactly zero. Any other saved pair,
        // even one with a single zero, goes straight to setOwghat.
        if(latitude == 0 && longitude == 0){
            isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            permissionsToRequest = findUnAskedPermissions(permissions);

            // With both providers off, times for the fixed fallback coordinates show first, then
            // the settings dialog offers to turn location on. Its No and cancel end the activity.
            if (!isGPS && !isNetwork) {
                getLastLocation();
                showSettingsAlert();
            } else {

                // From API 23, missing permissions are requested at runtime, and getLocation waits
                // for onRequestPermissionsResult. Older versions hold them from install and call
                // getLocation at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (permissionsToRequest.size() > 0) {
                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                                ALL_PERMISSIONS_RESULT);
                        // Blocks getLocation until the permission callback sees a grant.
                        canGetLocation = false;
                    } else {
                        canGetLocation = true;
                        getLocation();
                    }


                } else {
                    canGetLocation = true;
                    getLocation();
                }
            }
        }else{
                Log.e(TAG, "onStart: lat and lon are not emptyyyyyyyyyyyyyyy "+latitude+","+longitude );
                // Saved coordinates are used at once under the saved city name, with no location
                // request.
                bannerSubtitle.setText("اوقات شرعی به افق "+cityName);
                setOwghat(latitude,longitude);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Provider state is re-read on every resume but acted on only after a trip to location
        // settings.
        isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(resumeAfterEnableLocation) {
            if (!isGPS && !isNetwork) {
                getLastLocation();
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // permissionsToRequest was filled in the onStart branch that opened the
                    // settings dialog, the only path that sets resumeAfterEnableLocation.
                    if (permissionsToRequest.size() > 0) {
                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                                ALL_PERMISSIONS_RESULT);
                        canGetLocation = false;
                    }
                }
            }
        }
        // Cleared on every resume so a later resume does not repeat the check.
        resumeAfterEnableLocation = false;
    }

    /**
     * Computes the times for the given coordinates, shows them in the list and starts the
     * countdown to the next one. Each "HH:mm" string is placed on today's date, so entries compare
     * directly with the current instant. Any exception here ends in the toast at the bottom.
     */
    private void setOwghat(double latitude,double longitude) {
            try {
                double latitu = Double.valueOf(Utilities.toEnglishNumber(String.valueOf(latitude)));
                double longitu = Double.valueOf(Utilities.toEnglishNumber(String.valueOf(longitude)));

                // Cancelled first so the old countdown stops writing to the label before a new one
                // may start.
                if (countDownTimer != null)
                    countDownTimer.cancel();

                oqatShariList = new ArrayList<>();

                TimeZone tz = TimeZone.getTimeZone("GMT");

                Calendar calendar = Calendar.getInstance(tz, Locale.getDefault());
                SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.getDefault());
                String timezone = sdf.format(calendar.getTime());
                timezone = Utilities.toEnglishNumber(timezone);
                // The "Z" pattern formats with the device's default zone, not the calendar's GMT
                // zone. For "+0330", the minutes "30" become 30*10/60 = 5 and the signed hours
                // "+03", giving "+03.5" and 3.5 hours; "-0500" gives -5 hours.
                int timezone_hour_f = Integer.parseInt(timezone.substring(3, 5)) * 10 / 60;
                double timezone_hour = Double.parseDouble(timezone.substring(0, 3) + "" + "." + String.valueOf(timezone_hour_f));

                //PrayTime setting and creating object
                prayers = new PrayTime();
                // The returned strings are parsed with the "HH:mm" dateFormat below, so this
                // format setting and that parser must agree.
                prayers.setTimeFormat(prayers.Time24);
                prayers.setCalcMethod(prayers.Tehran);
                //praying hours adjustments
                int[] offsets = {0, 0, 0, 0, 0, 0, 0};
                // Seven zero offsets leave every computed time unshifted.
                prayers.tune(offsets);

                // The calendar keeps the GMT zone set above but now holds the current instant,
                // which getPrayerTimes receives as the day to compute.
                calendar.setTime(new Date());

                // PRAYER TIMES
                prayerTimes = prayers.getPrayerTimes(calendar, latitu, longitu, timezone_hour);

                //converting string to date
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

                // Captured once, this instant is "now" for every date stamp and comparison below,
                // so all entries share one date and one reference time.
                Calendar systemCalender = Calendar.getInstance();

                OqatShari sobh = new OqatShari();
                OqatShari tolou = new OqatShari();
                OqatShari zohr = new OqatShari();
                OqatShari asr = new OqatShari();
                OqatShari qorub = new OqatShari();
                OqatShari maqreb = new OqatShari();
                OqatShari nimeshab = new OqatShari();
                OqatShari tomorrowSobh = new OqatShari();


                sobh.setTime("اذان صبح");
                sobh.setHour(Utilities.toPersianNumber(prayerTimes.get(0)));
                sobh.setIcon(R.drawable.sobh);
                // If parsing fails, date stays null and c.setTime throws, so the outer catch shows
                // the toast. The same holds for every later entry.
                Date date = null;
                try {
                    date = dateFormat.parse(prayerTimes.get(0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);

                // Parsing "HH:mm" alone gives a time on the epoch day. Copying today's year, month
                // and day onto it makes a usable instant, e.g. "04:52" becomes 04:52 today.
                c.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));

                sobh.setMilli(c.getTimeInMillis());


                tolou.setTime("طلوع آفتاب");
                tolou.setHour(Utilities.toPersianNumber(prayerTimes.get(1)));
                tolou.setIcon(R.drawable.tolou);
                Date date1 = null;
                try {
                    date1 = dateFormat.parse(prayerTimes.get(1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c1 = Calendar.getInstance();
                c1.setTime(date1);

                c1.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c1.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c1.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));
                tolou.setMilli(c1.getTimeInMillis());

                zohr.setTime("اذان ظهر");
                zohr.setHour(Utilities.toPersianNumber(prayerTimes.get(2)));
                zohr.setIcon(R.drawable.azanzohr);
                Date date2 = null;
                try {
                    date2 = dateFormat.parse(prayerTimes.get(2));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c2 = Calendar.getInstance();
                c2.setTime(date2);

                c2.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c2.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c2.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));
                zohr.setMilli(c2.getTimeInMillis());

                asr.setTime("اذان عصر");
                asr.setHour(Utilities.toPersianNumber(prayerTimes.get(3)));
                asr.setIcon(R.drawable.azanasr);
                Date date3 = null;
                try {
                    date3 = dateFormat.parse(prayerTimes.get(3));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c3 = Calendar.getInstance();
                c3.setTime(date3);

                c3.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c3.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c3.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));

                asr.setMilli(c3.getTimeInMillis());

                qorub.setTime("غروب آفتاب");
                qorub.setHour(Utilities.toPersianNumber(prayerTimes.get(4)));
                qorub.setIcon(R.drawable.qoroob);
                Date date4 = null;
                try {
                    date4 = dateFormat.parse(prayerTimes.get(4));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c4 = Calendar.getInstance();
                c4.setTime(date4);

                c4.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c4.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c4.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));

                qorub.setMilli(c4.getTimeInMillis());

                maqreb.setTime("اذان مغرب و عشاء");
                maqreb.setHour(Utilities.toPersianNumber(prayerTimes.get(5)));
                maqreb.setIcon(R.drawable.maqrebesha);
                Date date5 = null;
                try {
                    date5 = dateFormat.parse(prayerTimes.get(5));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c5 = Calendar.getInstance();
                c5.setTime(date5);

                c5.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c5.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c5.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));

                maqreb.setMilli(c5.getTimeInMillis());

                //cal for tommorow time pray

                calendar.add(Calendar.DATE, 1);
                // The calendar was moved one day ahead just before this, so the same coordinates
                // and offset now yield the next day's times.
                tommorowPrayerTimes = prayers.getPrayerTimes(calendar, latitu, longitu, timezone_hour);

                Date date6 = null;

                try {
                    date6 = dateFormat.parse(tommorowPrayerTimes.get(0));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar c6 = Calendar.getInstance();
                c6.setTime(date6);

                // Stamped with today's date and then moved one day ahead, so it lands on tomorrow
                // even across a month end, e.g. 31 Jan 05:10 becomes 1 Feb 05:10.
                c6.set(Calendar.YEAR, systemCalender.get(Calendar.YEAR));
                c6.set(Calendar.MONTH, systemCalender.get(Calendar.MONTH));
                c6.set(Calendar.DAY_OF_MONTH, systemCalender.get(Calendar.DAY_OF_MONTH));
                c6.add(Calendar.DATE, 1);

                // tomorrowSobh is never added to oqatShariList. Only its milli feeds the midpoint
                // calculation.
                tomorrowSobh.setHour(Utilities.toPersianNumber(tommorowPrayerTimes.get(1)));

                tomorrowSobh.setMilli(c6.getTimeInMillis());

                // midnight lies halfway between sunset and tomorrow's first time
                long diff = tomorrowSobh.getMilli() - qorub.getMilli();

                // Worked example: qorub at 18:00 and tomorrow's entry at 05:00 give a diff of 11
                // h. Half is 5 h 30 m 0 s, which added to c4 yields 23:30.
                long diff2 = diff / 2;
                int seconds2 = (int) (diff2 / 1000) % 60;
                int minutes2 = (int) ((diff2 / (1000 * 60)) % 60);
                int hours2 = (int) ((diff2 / (1000 * 60 * 60)) % 24);

                Calendar systCal = Calendar.getInstance();

                // qorub's milli was read before this, so moving c4 forward to the midpoint leaves
                // the sunset entry unchanged.
                c4.add(Calendar.HOUR, hours2);
                c4.add(Calendar.MINUTE, minutes2);
                c4.add(Calendar.SECOND, seconds2);

                String finalTime = dateFormat.format(c4.getTime());
                nimeshab.setTime("نیمه شب شرعی");
                nimeshab.setHour(Utilities.toPersianNumber(finalTime));
                nimeshab.setIcon(R.drawable.nimeshab);

                // The stored milli takes c4's clock time with seconds zeroed, on c4's date. The
                // midpoint comes after sunset, so it is later than every other entry, and the
                // loop's last interval runs from maqreb to nimeshab.
                systCal.set(Calendar.HOUR_OF_DAY, c4.get(Calendar.HOUR_OF_DAY));
                systCal.set(Calendar.MINUTE, c4.get(Calendar.MINUTE));
                systCal.set(Calendar.SECOND, 0);

                systCal.set(Calendar.YEAR, c4.get(Calendar.YEAR));
                systCal.set(Calendar.MONTH, c4.get(Calendar.MONTH));
                systCal.set(Calendar.DAY_OF_MONTH, c4.get(Calendar.DAY_OF_MONTH));

                nimeshab.setMilli(systCal.getTimeInMillis());


                // This is both the display order and the order the countdown loop walks; any new
                // entry must keep the times ascending.
                oqatShariList.add(sobh);
                oqatShariList.add(tolou);
                oqatShariList.add(zohr);
                oqatShariList.add(asr);
                oqatShariList.add(qorub);
                oqatShariList.add(maqreb);
                oqatShariList.add(nimeshab);


                // A new adapter per call replaces the previous contents of the list.
                oqatShariAdapter = new OqatShariAdapter(oqatShariList, this);
                oqatshariRecyclerView.setAdapter(oqatShariAdapter);


                Gson gson = new Gson();


                // Finds where now falls. At index 0 it checks whether now is before sobh; at each
                // later index it checks whether now lies strictly between entries i-1 and i. With
                // ascending entries at most one case matches. After nimeshab no countdown starts
                // and the label is left as it was.
                for (int i = 0; i < oqatShariList.size(); i++) {
                    if (i != 0) {
                        // Example: now 14:00, with zohr at 12:10 and asr at 15:40, matches index
                        // 3, so the countdown runs 1 h 40 m toward asr.
                        if (oqatShariList.get(i - 1).getMilli() < systemCalender.getTimeInMillis() && systemCalender.getTimeInMillis() < oqatShariList.get(i).getMilli()) {

                            long diff3 = oqatShariList.get(i).getMilli() - systemCalender.getTimeInMillis();
                            oqatshariLeftTimeText.setText("مانده تا " + oqatShariList.get(i).getTime());
                            oqatShariLeftIcon.setImageResource(oqatShariList.get(i).getIcon());


                            // Ticks once a second for diff3 ms, repainting the remaining time on
                            // each tick.
                            countDownTimer = new CountDownTimer(diff3, 1000) {

                                public void onTick(long millisUntilFinished) {

                                    // Example: 3,725,000 ms left is 1 h, 2 min and 5 s, shown as
                                    // "01:02:05". Each part below 10 gets a leading zero, and
                                    // hours wrap at 24.
                                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                                    int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

                                    String min, sec, hour;

                                    if (seconds < 10)
                                        sec = "0" + String.valueOf(seconds);
                                    else
                                        sec = String.valueOf(seconds);
                                    if (minutes < 10)
                                        min = "0" + String.valueOf(minutes);
                                    else
                                        min = String.valueOf(minutes);
                                    if (hours < 10)
                                        hour = "0" + String.valueOf(hours);
                                    else
                                        hour = String.valueOf(hours);

                                    // Digits pass through toPersianNumber before display, as the
                                    // list's hour strings do.
                                    oqatshariLeftTime.setText(Utilities.toPersianNumber(hour + ":" + min + ":" + sec));
                                }

                                // Only the flag is cleared. No next countdown starts here, so the
                                // next target waits for another setOwghat call.
                                public void onFinish() {
                                    isCounterRunning = false;
                                }
                            }.start();

                        }
                    } else {
                        // Before the first entry the countdown targets sobh, e.g. now 03:00 with
                        // sobh at 04:52 gives 1 h 52 m.
                        if (systemCalender.getTimeInMillis() < oqatShariList.get(0).getMilli()) {
                            long diff4 = oqatShariList.get(0).getMilli() - systemCalender.getTimeInMillis();
                            oqatshariLeftTimeText.setText("مانده تا " + oqatShariList.get(0).getTime());
                            oqatShariLeftIcon.setImageResource(oqatShariList.get(0).getIcon());
                            //calculate difference time of countdown

                            countDownTimer = new CountDownTimer(diff4, 1000) {

                                // Same formatting as the interval countdown above.
                                public void onTick(long millisUntilFinished) {

                                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                                    int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

                                    String min, sec, hour;

                                    if (seconds < 10)
                                        sec = "0" + String.valueOf(seconds);
                                    else
                                        sec = String.valueOf(seconds);
                                    if (minutes < 10)
                                        min = "0" + String.valueOf(minutes);
                                    else
                                        min = String.valueOf(minutes);
                                    if (hours < 10)
                                        hour = "0" + String.valueOf(hours);
                                    else
                                        hour = String.valueOf(hours);

                                    oqatshariLeftTime.setText(Utilities.toPersianNumber(hour + ":" + min + ":" + sec));
                                }

                                public void onFinish() {
                                    isCounterRunning = false;
                                }
                            }.start();
                        }
                    }
                }

            } catch (Exception e) {

                // Any failure above lands here. The screen keeps whatever list it had, and the old
                // countdown is already cancelled if that step ran.
                Toast.makeText(this, "هنگام دریافت اطلاعات مشکلی پیش آمده، لطفا دوباره وارد برنامه شوید.", Toast.LENGTH_SHORT).show();

            }


    }



    @Override
    public void onLocationChanged(Location location) {
        // Each fix is stored in loc and, when present, goes to updateUI, which geocodes it, shows
        // it and saves it, so later fixes keep replacing the saved location.
        this.loc=location;
        if(loc!=null) {
            updateUI(loc);
        }

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

        // A provider status change re-runs getLocation, which registers for updates again and may
        // show the last known fix.
        getLocation();
    }

    @Override
    public void onProviderEnabled(String s) {
              getLocation();
    }

    @Override
    public void onProviderDisabled(String s) {
        // removeUpdates with this listener stops updates from every provider, not only the
        // disabled one.
        if (locationManager != null)
        locationManager.removeUpdates(OqatShariActivity.this);
    }

    /**
     * Prefers the network provider over GPS. It registers for periodic updates, then shows the
     * last known fix at once if one exists. A missing network fix falls back to the fixed
     * coordinates, while a missing GPS fix waits for onLocationChanged. Without permission,
     * requestLocationUpdates throws SecurityException, which is only printed.
     */
    private void getLocation() {
        try {
            if (canGetLocation) {

                if (isNetwork) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (loc != null) {
                            updateUI(loc);
                        } else {
                            getLastLocation();
                        }
                    }
                } else {
                    if (isGPS) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        if (locationManager != null) {
                            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (loc != null) {
                                updateUI(loc);
                            }

                        }
                    }

                }

            } else {
                Log.d(TAG, "Can't get location");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

   /**
    * Uses fixed coordinates with the current cityName. The fields change but nothing is saved, so
    * onStart still reads 0 and 0 next time and repeats the lookup.
    */
   private void getLastLocation() {
        latitude = 35.6800;
        longitude = 51.4200;
        try {
            bannerSubtitle.setText("اوقات شرعی به افق "+cityName);
            setOwghat(latitude, longitude);

        } catch (Exception e) {
            Log.e(TAG, "getLastLocation: " + e);
        }
    }

    /**
     * Returns the permissions not yet granted, in input order; an empty result lets onStart call
     * getLocation at once.
     */
    private ArrayList findUnAskedPermissions(ArrayList<String> permissions) {
        ArrayList result = new ArrayList();

        for (String perm : permissions) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * On API 23 and above this asks the system; below that, permissions come with install, so it
     * reports true.
     */
    private boolean hasPermission(String permission) {
        if (canAskPermission()) {
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    private boolean canAskPermission() {
        // True from API 23, where runtime permission requests exist.
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }else{
                        canGetLocation = true;
                        getLocation();
                    }
                }

                // When something was refused and the system allows a rationale, the dialog's OK
                // retries getLocation and asks again. Without a rationale, no location lookup
                // follows.
                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                canGetLocation = true;
                                                getLocation();
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }

                } else {
                    // Nothing refused, so the location lookup starts directly.
                    canGetLocation = true;
                    getLocation();
                }

                break;
        }

    }
    /**
     * Offers the location settings screen. Yes sets resumeAfterEnableLocation so onResume
     * re-checks the providers on return; No or cancelling the dialog ends the activity.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("GPS is not Enabled!");

        alertDialog.setMessage("Do you want to turn on GPS?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {
                try {
                    // If no activity handles this intent, startActivity throws, and the toast asks
                    // the user to turn location on by hand.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    resumeAfterEnableLocation = true;
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OqatShariActivity.this, "لطفا با مراجعه به بخش تنظیمات، موقعیت جغرافیایی دستگاه خود را روشن کنید.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


   /**
    * Turns a fix into a city. Reverse geocoding asks for one address, and the text of its first
    * line up to the first comma goes with the coordinates to Utilities.getProvince, whose city
    * supplies the saved and displayed location. Any failure, such as a Geocoder IOException or a
    * line without a comma, uses the raw fix instead, saves only its coordinates and keeps the old
    * cityName.
    */
   private void updateUI(Location loc) {
        Log.e(TAG, "updateUIIIIIIIIIIIIIIIIIIIII "+loc);

        latitude = Double.valueOf(Utilities.toEnglishNumber(String.valueOf(loc.getLatitude())));
        longitude = Double.valueOf(Utilities.toEnglishNumber(String.valueOf(loc.getLongitude())));

        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // With an empty result, the catch below shows and saves the times of the raw fix.
            if (addresses.size() > 0) {
                String finalCity = String.valueOf(addresses.get(0).getAddressLine(0));
                // Example: a line "A, B" gives "A". With no comma, indexOf returns -1 and
                // substring throws, which leads to the catch.
                String cityNam = finalCity.substring(0,finalCity.indexOf(","));
                City city = Utilities.getProvince(cityNam,latitude,longitude);
                PrefUtils.saveToPrefs(OqatShariActivity.this,"__LAT__",String.valueOf(city.getLatitude()));
                PrefUtils.saveToPrefs(OqatShariActivity.this,"__LON__",String.valueOf(city.getLongitude()));
                PrefUtils.saveToPrefs(OqatShariActivity.this,"__CITY_NAME__",String.valueOf(city.getCityName()));
                cityName = city.getCityName();

                bannerSubtitle.setText("اوقات شرعی به افق "+cityName);
                setOwghat(city.getLatitude(),city.getLongitude());
            } else {
                throw new Exception("no address for the fix");
            }
        }catch (Exception e1){
            Log.e(TAG, "updateUI fail: "+e1.toString());
            bannerSubtitle.setText("اوقات شرعی به افق "+cityName);
            setOwghat(latitude,longitude);
            PrefUtils.saveToPrefs(OqatShariActivity.this,"__LAT__",String.valueOf(latitude));
            PrefUtils.saveToPrefs(OqatShariActivity.this,"__LON__",String.valueOf(longitude));
        }



    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends location updates with the screen, so no later fix reaches updateUI on a finished
        // activity.
        if (locationManager != null)
            locationManager.removeUpdates(OqatShariActivity.this);
        // Stops the countdown, which would otherwise keep writing to this screen's views.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void chooseCity(String city, double lat, double lon) {
        cityName=city;

        bannerSubtitle.setText("اوقات شرعی به افق "+cityName);
        latitude=lat;
        longitude=lon;
        PrefUtils.saveToPrefs(OqatShariActivity.this,"__LAT__",String.valueOf(latitude));
        PrefUtils.saveToPrefs(OqatShariActivity.this,"__LON__",String.valueOf(longitude));
        PrefUtils.saveToPrefs(OqatShariActivity.this,"__CITY_NAME__",String.valueOf(cityName));

        setOwghat(latitude,longitude);
        alertDialog.dismiss();

    }

    public void showAd(){
        // The cast needs the manifest's application class to be App; otherwise it throws
        // ClassCastException.
        App app = (App) getApplicationContext();
        app.showGlobalAd();
    }

    /**
     * Counts activity creations in the "magnetNum" preferences, starting from 1 when the key is
     * absent. Each call stores the read value plus one and shows an ad when the read value is a
     * multiple of 7. The first call reads 1 and stores 2; the seventh reads 7 and shows the ad.
     * commit writes synchronously.
     */
    public void checkMagnetNum(){
        int current;
        current = getApplicationContext().getSharedPreferences("magnetNum", Context.MODE_PRIVATE).getInt("magnetNum", 1);
        getApplicationContext().getSharedPreferences("magnetNum", Context.MODE_PRIVATE).edit().putInt("magnetNum", current + 1).commit();
        if (current % 7 == 0) {
            showAd();
        }
    }
}
