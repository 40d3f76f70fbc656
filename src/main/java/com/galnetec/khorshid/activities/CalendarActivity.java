/*
 * Shows a Persian calendar screen: a month pager, today's date in Persian, Hijri and Gregorian
 * form, and panels for events and reminders. onCreate counts visits to decide on an ad, inflates
 * the layout, opens the pager on page 2500, fills the header and starts two asynchronous Retrofit
 * requests for today's events and reminders. Page changes, the today controls and bringDate send
 * local broadcasts to the month fragments carrying a month offset from page 2500 and a day to
 * select. selectDay and showEvent then fill the event panels from Utils lookups. todayEvent is
 * written by the events callback and read back by bringTodayYearMonth.
 */
package com.galnetec.khorshid.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.byagowi.persiancalendar.adapter.CalendarAdapter;
import com.byagowi.persiancalendar.util.Utils;
import com.calendar.CivilDate;
import com.calendar.DateConverter;
import com.calendar.PersianDate;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.WeekDaysAdapter;
import com.galnetec.khorshid.dateInfo.DateHijri;
import com.galnetec.khorshid.models.EachEvent;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.models.SimpleText;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.AppBarStateChangeListener;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CalendarActivity
        extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager monthViewPager;
    public ImageView todayIcon;

    public TextView todayTxt;
    /**
     * Header date texts plus the monasebat (events/holidays) and rooydad (reminders) panels that
     * the network callbacks and showEvent rewrite.
     */
    public TextView bannerTitle,fullPersianDate,weekDay,fullHijriDate,fullMiladiDate,bannerSubtitle,changableDate,monasebatList,monasebatTitleText,rooydadTitleText,rooydadList;
    public RecyclerView weekDaysRecycler;
    public WeekDaysAdapter weekDaysAdapter;
    public List<SimpleText> weekList;
    public RelativeLayout monasebatView,roydadView;
    /**
     * Midnight of today and tomorrow; their ISO strings bound the reminder request.
     */
    public Calendar todayDateCale;
    public Calendar tomorrowDateCale;
    private String todayDate;
    private String tomorrowDate;
    /**
     * Auth token sent as "Token <value>" in the reminders request header.
     */
    public String token;
    public Typeface iransans,iransansBold;
    public RelativeLayout addReminderIcon;

    ImageView left,right;

    public AppBarLayout appBarLayout;
    public RelativeLayout calendarTitleLayout;

    public TextView weekDayName,calendarToolbarTitle;

    /**
     * Joined titles of today's server events; null until getTodayEventsList succeeds, then reused
     * by bringTodayYearMonth.
     */
    private String todayEvent;
    private KhorshidService khorshidService;
    CalendarAdapter calendarAdapter;
    public String TAG="TAG";
    private Utils utils;
    /**
     * Month offset of the shown page from page 2500, set by bringDate and onPageSelected.
     */
    private int viewPagerPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the visit is counted and an ad may show even when
        // inflation fails below.
        checkMagnetNum();

        // If inflating the layout throws, a short toast is shown and the activity finishes; the
        // return skips every findViewById below, which would have no views to find.
        try {
            setContentView(R.layout.activity_calendar);
        }catch (Exception e){
            Toast.makeText(this, "حافظه کافی برای دسترسی به این بخش ندارید.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Logs the screen name after the last dot of the local class name, e.g.
        // "activities.CalendarActivity" gives "CalendarActivity"; with no dot, lastIndexOf returns
        // -1 and the whole name is kept.
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".")+1)));

        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        utils = Utils.getInstance(this);
        utils.clearYearWarnFlag();
        viewPagerPosition = 0;

         left = (ImageView) findViewById(R.id.left);
         right = (ImageView) findViewById(R.id.right);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the page index from going below 0.
                if(monthViewPager.getCurrentItem() - 1 >= 0)
                    monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 1);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the page index at most 4999, the top of the range these buttons allow.
                if(monthViewPager.getCurrentItem() +1 <= 4999)
                    monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 1);
            }
        });

        token = PrefUtils.getFromPrefs(this, "__USER_TOKEN__", "YOUR_API_TOKEN");
        // Any double quotes in the stored token are removed so they do not end up in the
        // Authorization header.
        if (token.contains("\"")) {
            token = token.replaceAll("\"","");
        }

        // Hour, minute and second are zeroed so both calendars mark the start of their day before
        // being formatted as ISO dates.
        todayDateCale = Calendar.getInstance();
        todayDateCale.set(Calendar.HOUR_OF_DAY, 0);
        todayDateCale.set(Calendar.MINUTE, 0);
        todayDateCale.set(Calendar.SECOND, 0);

        tomorrowDateCale = Calendar.getInstance();
        tomorrowDateCale.add(Calendar.DATE, 1);
        tomorrowDateCale.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowDateCale.set(Calendar.MINUTE, 0);
        tomorrowDateCale.set(Calendar.SECOND, 0);

        todayDate = Utilities.getIsoDate(todayDateCale);
        tomorrowDate = Utilities.getIsoDate(tomorrowDateCale);

        monthViewPager = (ViewPager) findViewById(R.id.calendar_pager);
        calendarAdapter = new CalendarAdapter(getSupportFragmentManager());
        monthViewPager.setAdapter(calendarAdapter);
        // Page 2500 is the origin for every offset: onPageSelected subtracts it and bringDate adds
        // it back.
        monthViewPager.setCurrentItem(2500);
        monthViewPager.addOnPageChangeListener(this);

        PersianDate today = utils.getToday();
        utils.setActivityTitleAndSubtitle(this, utils.getMonthName(today),
                utils.formatNumber(today.getYear()));

        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        khorshidService = KhorshidApiUtils.getKhorshidService();

        calendarToolbarTitle = (TextView) findViewById(R.id.calendarToolbarTitle);
        bannerTitle = (TextView)findViewById(R.id.bannerTitle);
        bannerSubtitle = (TextView)findViewById(R.id.bannerSubtitle);
        fullPersianDate = (TextView)findViewById(R.id.fullPersianDate);
        weekDay = (TextView)findViewById(R.id.weekDay);
        fullHijriDate = (TextView)findViewById(R.id.fullHijriDate);
        fullMiladiDate = (TextView)findViewById(R.id.fullMiladiDate);
        weekDaysRecycler = (RecyclerView)findViewById(R.id.weekDaysRecycler);
        appBarLayout = (AppBarLayout)findViewById(R.id.calendar_app_bar);
        calendarTitleLayout = (RelativeLayout)findViewById(R.id.calendar_title_layout);
        todayTxt = (TextView)findViewById(R.id.today);
        todayIcon = (ImageView)findViewById(R.id.today_icon);
        changableDate = (TextView)findViewById(R.id.changableDate);
        monasebatList = (TextView) findViewById(R.id.monasebatList);
        monasebatTitleText= (TextView) findViewById(R.id.monasebatTitleText);
        rooydadTitleText= (TextView) findViewById(R.id.rooydadTitleText);
        rooydadList = (TextView) findViewById(R.id.rooydadList);
        addReminderIcon = (RelativeLayout) findViewById(R.id.add_reminder_icon);
        monasebatView = (RelativeLayout) findViewById(R.id.monasebatView);
        roydadView = (RelativeLayout) findViewById(R.id.roydadView);


        calendarToolbarTitle.setTypeface(iransansBold);
        bannerTitle.setTypeface(iransansBold);
        bannerSubtitle.setTypeface(iransans);
        weekDay.setTypeface(iransans);
        fullPersianDate.setTypeface(iransans);
        fullHijriDate.setTypeface(iransans);
        fullMiladiDate.setTypeface(iransans);
        todayTxt.setTypeface(iransans);
        changableDate.setTypeface(iransans);
        monasebatList.setTypeface(iransans);
        monasebatTitleText.setTypeface(iransans);
        rooydadTitleText.setTypeface(iransans);
        rooydadList.setTypeface(iransans);


        fullPersianDate.setText(Utilities.getDateNow());
        weekDay.setText(Utilities.getPerDay());
        bannerTitle.setText(Utilities.getDayInMonth());
        bannerSubtitle.setText(Utilities.getMonthInYear());
        fullHijriDate.setText(DateHijri.writeIslamicDate(this));
        fullMiladiDate.setText(Utilities.getMiladiDateNow());

        calendarToolbarTitle.setOnClickListener(this);
        todayTxt.setOnClickListener(this);
        todayIcon.setOnClickListener(this);
        addReminderIcon.setOnClickListener(this);

        weekDaysRecycler.setHasFixedSize(true);

        // Seven columns, one per weekday label in weekList.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,7);
        weekDaysRecycler.setLayoutManager(gridLayoutManager);

        weekList = new ArrayList<>();

        SimpleText shambe = new SimpleText();
        shambe.setTitle(getResources().getString(R.string.shanbe));
        SimpleText yekshambe = new SimpleText();
        yekshambe.setTitle(getResources().getString(R.string.yekshanbe));
        SimpleText doshambe = new SimpleText();
        doshambe.setTitle(getResources().getString(R.string.doshanbe));
        SimpleText seshambe = new SimpleText();
        seshambe.setTitle(getResources().getString(R.string.seshanbe));
        SimpleText chaharshambe = new SimpleText();
        chaharshambe.setTitle(getResources().getString(R.string.chaharshanbe));
        SimpleText panjshambe = new SimpleText();
        panjshambe.setTitle(getResources().getString(R.string.panjshanbe));
        SimpleText jome = new SimpleText();
        jome.setTitle(getResources().getString(R.string.jome));

        // Right-to-left order: Friday first, Saturday last
        weekList.add(jome);
        weekList.add(panjshambe);
        weekList.add(chaharshambe);
        weekList.add(seshambe);
        weekList.add(doshambe);
        weekList.add(yekshambe);
        weekList.add(shambe);


        // The adapter shows the labels in the list's order, so the header row runs Friday to
        // Saturday across the seven columns.
        weekDaysAdapter = new WeekDaysAdapter(weekList,this);

        weekDaysRecycler.setAdapter(weekDaysAdapter);


        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The title layout is hidden in the IDLE state and shown when EXPANDED; a
                // COLLAPSED state leaves its visibility as it was.
                if (state == State.IDLE ) {
                    calendarTitleLayout.setVisibility(View.GONE);
                }else if(state == State.EXPANDED) {
                    calendarTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both requests are enqueued and return at once; their views are filled later in the
        // Retrofit callbacks.
        getTodayEventsList();
        getTodayReminder();
    }

    /**
     * Fetches today's events, joins their titles with " \n " into todayEvent and shows them in
     * monasebatList; failures are only logged.
     */
    public  void getTodayEventsList() {

        Call<EachEvent[]> eachEventCall = khorshidService.getTodayEvents();
        eachEventCall.enqueue(new retrofit2.Callback<EachEvent[]>() {
            @Override
            public void onResponse(@NonNull Call<EachEvent[]> call, @NonNull Response<EachEvent[]> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    EachEvent[] resultList = response.body();
                    List<CharSequence> monasebat = new ArrayList<>();
                    // Each item is copied into a fresh EachEvent and only its title is kept; one
                    // holiday item is enough to turn the whole list the warning color, and nothing
                    // here switches it back.
                    for (EachEvent item : resultList) {
                        EachEvent eachEvent = new EachEvent();
                        eachEvent.setId(item.getId());
                        eachEvent.setTitle(item.getTitle());
                        eachEvent.setType(item.getType());
                        eachEvent.setHoliday(item.getHoliday());
                        if (eachEvent.getHoliday()){
                            monasebatList.setTextColor(getResources().getColor(R.color.colorWarn));
                        }
                        monasebat.add(eachEvent.getTitle());

                    }
                    // An empty array gives an empty string, so the list view is cleared, not
                    // hidden.
                    todayEvent = TextUtils.join(" \n ", monasebat);
                    monasebatList.setText(todayEvent);
                } else {
                    Log.e("events not success", String.valueOf(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<EachEvent[]> call, @NonNull Throwable t) {
                Log.e("events error", String.valueOf(t));

            }
        });
    }

    /**
     * Requests reminders between midnight today and midnight tomorrow and shows or hides the
     * reminder panel depending on whether any came back.
     */
    public void getTodayReminder() {
        Call<ReminderResponseList[]> reminderList = khorshidService.
                getReminders("Token " + token,todayDate,tomorrowDate);

        reminderList.enqueue(new retrofit2.Callback<ReminderResponseList[]>() {
            @Override
            public void onResponse(@NonNull Call<ReminderResponseList[]> call, @NonNull Response<ReminderResponseList[]> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    ReminderResponseList[] resultList = response.body();
                    List<CharSequence> remindersList = new ArrayList<>();
                    for (ReminderResponseList item : resultList) {
                        ReminderResponseList reminderResponseList = new ReminderResponseList();
                        reminderResponseList.setId(item.getId());
                        reminderResponseList.setTitle(item.getTitle());
                        remindersList.add(reminderResponseList.getTitle());
                    }
                    // With titles the panel and list are made visible; an empty result hides both,
                    // so no empty box remains.
                    if (remindersList.size()>0){
                        rooydadList.setText(TextUtils.join(" \n " , remindersList));
                        rooydadList.setVisibility(View.VISIBLE);
                        roydadView.setVisibility(View.VISIBLE);
                    }else {
                        rooydadList.setVisibility(View.GONE);
                        roydadView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-success response only logs and leaves the reminder views as they were.
                    Log.e("reminders not success", String.valueOf(response));
                }

            }

            @Override
            public void onFailure(@NonNull Call<ReminderResponseList[]> call, @NonNull Throwable t) {
                Log.e("reminders error", String.valueOf(t));
            }


        });

    }

    /**
     * Moves the pager by direction pages with smooth scrolling; e.g. -1 from page 2500 goes to
     * 2499.
     */
    public void changeMonth(int direction) {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + direction, true);
    }

    /**
     * Shows the month name and weekday separated by one space in changableDate.
     */
    public void changeDateBySwipe(String monthName, String dayOfWeek) {
        changableDate.setText(String.valueOf(monthName + " " + dayOfWeek));
    }


    /**
     * CalendarContract exists from API 14, hence the target annotation.
     */
    @TargetApi(14)
    public void addEventOnCalendar(PersianDate persianDate) {
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT);
        calendarIntent.setData(CalendarContract.Events.CONTENT_URI);
        // The Persian date is converted to a civil date so java.util.Calendar can build the event
        // time.
        CivilDate eventCivilDate = DateConverter.persianToCivil(persianDate);
        calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, utils.dayTitleSummary(persianDate));
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so civil month 3 becomes index 2; hour and minute keep
        // the current time because only the date fields are set.
        cal.set(eventCivilDate.getYear(), eventCivilDate.getMonth() - 1, eventCivilDate.getDayOfMonth());
        // Begin and end are the same instant with allDay true, so the calendar app receives a
        // one-day all-day event with the day's summary as its description.
        calendarIntent.putExtra("beginTime", cal.getTimeInMillis());
        calendarIntent.putExtra("endTime", cal.getTimeInMillis());
        calendarIntent.putExtra("allDay", true);
        startActivity(calendarIntent);
    }

    /**
     * Dispatches clicks for the views registered in onCreate by their ids.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar title behaves like the back arrow.
            case R.id.calendarToolbarTitle:
                onBackPressed();
                break;
            case R.id.today_icon:
            case R.id.today:
                bringTodayYearMonth();
                break;
            // Opens ReminderAddActivity with extra type set to "add".
            case R.id.add_reminder_icon:
                Intent intent = new Intent(this, ReminderAddActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
                break;
        }
    }


    /**
     * Returns the screen to today: tells the month fragments, moves the pager to page 2500,
     * restores today's event text and selects today.
     */
    private void bringTodayYearMonth() {
        Intent toMonth = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        // Sends Integer.MAX_VALUE instead of a month offset, with -1 as the day to select, the
        // same day value onPageSelected sends.
        toMonth.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", Integer.MAX_VALUE);

        toMonth.putExtra("BROADCAST_FIELD_SELECT_DAY", -1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(toMonth);
        // setCurrentItem runs onPageSelected, which broadcasts offset 0 and makes the today
        // controls visible; selectDay runs afterwards so that it can hide them again.
        if (monthViewPager.getCurrentItem() != 2500)
            monthViewPager.setCurrentItem(2500);

        // Restores the server text; showEvent in selectDay replaces it when Utils has holidays or
        // events for today, and hides the panel when it has neither.
        monasebatList.setText(todayEvent);

        selectDay(utils.getToday());
    }

    /**
     * Offset = (today.year - date.year) * 12 + (today.month - date.month); e.g. today 1402/5 and
     * date 1401/11 give 12 - 6 = 6, so page 2506, and the fragments receive offset 6 and the
     * date's day of month.
     */
    public void bringDate(PersianDate persianDate) {
        PersianDate today = utils.getToday();
        viewPagerPosition = ((today.getYear() - persianDate.getYear()) * 12) +
                ((today.getMonth() - persianDate.getMonth()));
        monthViewPager.setCurrentItem(viewPagerPosition + 2500);
        Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", viewPagerPosition);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", persianDate.getDayOfMonth());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        selectDay(persianDate);
    }

    /**
     * Hides the today text and icon when the chosen date equals today, shows them for any other
     * date, then fills the panels for that date.
     */
    public void selectDay(PersianDate persianDate) {
        if (utils.getToday().equals(persianDate)) {
            todayTxt.setVisibility(View.GONE);
            todayIcon.setVisibility(View.GONE);
        } else {
            todayTxt.setVisibility(View.VISIBLE);
            todayIcon.setVisibility(View.VISIBLE);
        }
        showEvent(persianDate);
    }

    /**
     * Fills the events panel from Utils holiday and event titles and the reminder panel from Utils
     * reminder titles for the given date.
     */
    public void showEvent(PersianDate persianDate) {

        String holidays = utils.getEventsTitle(persianDate, true);
        String events = utils.getEventsTitle(persianDate, false);
        String reminders = utils.getRemindersTitle(persianDate);

        // With neither holidays nor events, both the list and its container are hidden.
        if ((TextUtils.isEmpty(holidays)) && (TextUtils.isEmpty(events))) {
            monasebatList.setVisibility(View.GONE);
            monasebatView.setVisibility(View.GONE);
        } else {
            monasebatList.setVisibility(View.VISIBLE);
            monasebatView.setVisibility(View.VISIBLE);
        // Both kinds present: warning color, events first, then holidays on a new line. Events
        // only use colorTextThird; holidays only use the warning color.
        if ((!TextUtils.isEmpty(holidays)) && (!TextUtils.isEmpty(events))) {
            monasebatList.setTextColor(getResources().getColor(R.color.colorWarn));
            monasebatList.setText(utils.shape(events) + "\n" + utils.shape(holidays));
        } else if ((TextUtils.isEmpty(holidays)) && (!TextUtils.isEmpty(events))) {
            monasebatList.setTextColor(getResources().getColor(R.color.colorTextThird));
            monasebatList.setText(utils.shape(events));
        } else if ((!TextUtils.isEmpty(holidays)) && (TextUtils.isEmpty(events))) {
            monasebatList.setTextColor(getResources().getColor(R.color.colorWarn));
            monasebatList.setText(utils.shape(holidays));
        }
        }



        // Reminders are handled on their own: an empty string hides the panel, anything else is
        // shaped and shown.
        if (TextUtils.isEmpty(reminders)) {
            rooydadList.setVisibility(View.GONE);
            roydadView.setVisibility(View.GONE);
        } else {
            rooydadList.setVisibility(View.VISIBLE);
            roydadView.setVisibility(View.VISIBLE);
            rooydadList.setText(utils.shape(reminders));

        }

    }

    /**
     * Converts the page to an offset from 2500, e.g. page 2498 gives -2, and broadcasts it with -1
     * as the day; the today controls are shown even if the page is 2500 again.
     */
    @Override
    public void onPageSelected(int position) {
        viewPagerPosition = position - 2500;
        Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", viewPagerPosition);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", -1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        todayTxt.setVisibility(View.VISIBLE);
        todayIcon.setVisibility(View.VISIBLE);
        changableDate.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * The cast requires the application object to be an App; the ad itself is shown through
     * App.showGlobalAd.
     */
    public  void  showAd() {
        App app = (App) getApplicationContext();
        app.showGlobalAd();
    }

    /**
     * The counter starts at 1 and the value read before incrementing is tested, so the first ad
     * comes on the seventh call, then the 14th and so on; commit writes the new count
     * synchronously.
     */
    public  void  checkMagnetNum() {
        //Открыть предпочтения
        int num_mag = getSharedPreferences("magnetNum",MODE_PRIVATE)
                .getInt("magnetNum",1);
        //Редактировать предпочтения
        getSharedPreferences("magnetNum",MODE_PRIVATE).edit()
                .putInt("magnetNum", num_mag+1).commit();

        // Show an ad on every seventh visit
        if (num_mag % 7 ==0) showAd();

    }

    /**
     * Scroll callbacks are required by OnPageChangeListener but unused; only onPageSelected reacts
     * to paging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
