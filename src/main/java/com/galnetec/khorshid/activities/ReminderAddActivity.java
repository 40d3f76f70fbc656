/*
 * Shows a form for creating or editing a reminder, sends it to the server and, when an alarm is
 * wanted, schedules a local alarm for it. The user picks a Persian-calendar date and a local time
 * through picker dialogs, and their callbacks fill the text fields and the shared mCalendar,
 * hourOfDay and minuteOfDay. In edit mode getReminderDetail fills the same state from the stored
 * reminder, and the chosen repeat interval comes back through chooseRepeatation. On submit,
 * onClick validates the form, then addReminder turns the local date and time into a UTC instant in
 * mCalendar, formats it for the server and makes one of six service calls, chosen by alarm,
 * repeat, and add or edit. Successful edit callbacks cancel the alarm already set for the
 * reminder, callbacks for alarmed reminders pass mCalendar to saveState unless the server marks
 * the reminder as past, and all successful callbacks close the activity.
 */
package com.galnetec.khorshid.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.ChooseRepeatation;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.RepeatationListAdapter;
import com.galnetec.khorshid.dateInfo.Roozh;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.reminder.OnAlarmReceiver;
import com.galnetec.khorshid.reminder.ReminderManager;
import com.galnetec.khorshid.reminder.RemindersDbAdapter;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener and as the listener of both picker dialogs, and as
 * ChooseRepeatation it receives the interval picked in the repeat chooser's list.
 */
public class ReminderAddActivity extends AppCompatActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, ChooseRepeatation {
    // Constants for day/time reminder
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";
    public static String TAG = "TAG";
    public Date selectedDate;
    /**
     * Zero in add mode; in edit mode it is the id from the intent, used in the request URL and as
     * the request code when an alarm is cancelled with the alarm switched off.
     */
    public int reminderId;
    public Typeface iransansBold;
    public Typeface iransans;
    /**
     * Local hour and minute of the reminder, written by onTimeSet or getReminderDetail and read by
     * addReminder; they stay 0 until one of those runs.
     */
    int hourOfDay;
    int minuteOfDay;
    public TextView reminderToolbarTitle;
    public ImageView reminderBackToolbar;
    public TextView reminderDateEditText;
    public TextView reminderTitleTxt;
    public EditText reminderTitleEditText;
    public TextView reminderDateTxt;
    public TextView reminderRepeatTxt;
    public TextView reminderRepeatTextView;
    public TextView reminderAlarmTxt;
    public TextView reminderTimeEditText;
    public TextView reminderTimeTxt;
    public TextView addReminderBtn;
    /**
     * Either "add", the default, or "edit"; it chooses the toolbar title, whether the stored
     * reminder is loaded, and which service call addReminder makes.
     */
    public String type;
    public CheckBox alarmCheckBox;
    public CheckBox repeatCheckBox;
    public RelativeLayout repeatView;
    public RelativeLayout repeatEditView;
    /**
     * English repeat key sent to the server, set by chooseRepeatation or getReminderDetail, while
     * the text view shows the Persian label.
     */
    String repeatationEnName;
    /**
     * The repeat chooser built in onClick and closed by chooseRepeatation.
     */
    AlertDialog alertDialog;
    /**
     * Login token with quotes removed; only getReminderDetail uses it, because addReminder reads
     * the preference again.
     */
    String token;
    /**
     * Server-format parts of the alarm time; addReminder rebuilds all five from mCalendar before
     * sending, so the values the pickers or getReminderDetail leave here are never sent as they
     * stand.
     */
    String hour;
    String minute;
    String year;
    String month;
    String day;
    private AlarmManager mAlarmManager;
    /**
     * Shared by the date picker, getReminderDetail, addReminder and saveState: before submit its
     * year, month and day fields hold the local date, and after addReminder it holds the alarm
     * instant that saveState hands to ReminderManager.
     */
    private Calendar mCalendar;
    /**
     * Progress dialog shown on submit and dismissed in every callback of addReminder's calls.
     */
    private Dialog loading;
    private KhorshidService khorshidService;
    private RemindersDbAdapter mDbHelper;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private RepeatationListAdapter repeatationListAdapter;

    /**
     * Counts the visit for ads, inflates the layout, binds views, fonts and listeners, and
     * prepares the picker dialogs and the loading dialog for the later steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counting comes before the layout is set, so a visit whose layout fails to inflate is
        // still counted.
        checkMagnetNum();
        // Any exception while inflating ends the activity with a toast, and the return keeps the
        // rest of onCreate from looking up views that were never created.
        try {
            setContentView(R.layout.activity_add_reminder);

        } catch (Exception e) {
            Toast.makeText(ReminderAddActivity.this, "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // mCalendar works in UTC, so the date and time addReminder reads from it are the UTC ones
        // the server takes.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        token = PrefUtils.getFromPrefs(ReminderAddActivity.this, "__USER_TOKEN__", "");
        // Double quotes in the stored token are removed before getReminderDetail prefixes it with
        // "Token ".
        if (token.contains("\"")) token = token.replaceAll("\"", "");

        // getExtras() is read directly, so the starting intent must carry extras; without a "type"
        // entry the form opens in add mode.
        type = getIntent().getExtras().getString("type", "add");
        if (type.equals("edit")) {
            reminderId = getIntent().getExtras().getInt("id");
            // The detail request runs before the views are looked up. This works because Retrofit
            // delivers the callback on the main thread, which can only happen after onCreate has
            // returned.
            getReminderDetail(reminderId);
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Edit Reminder Page"));
        } else if (type.equals("add")) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Add Reminder Page"));
        }
        // getReminderDetail has already run by this point and creates its own service instance, so
        // it does not depend on this field.
        khorshidService = KhorshidApiUtils.getKhorshidService();

        reminderToolbarTitle = (TextView) findViewById(R.id.reminderToolbarTitle);
        reminderBackToolbar = (ImageView) findViewById(R.id.reminderBackToolbar);
        reminderTitleTxt = (TextView) findViewById(R.id.reminderTitleTxt);
        reminderTitleEditText = (EditText) findViewById(R.id.reminderTitleEditText);
        reminderDateTxt = (TextView) findViewById(R.id.reminderDateTxt);
        reminderDateEditText = (TextView) findViewById(R.id.reminderDateEditText);
        reminderRepeatTxt = (TextView) findViewById(R.id.reminderRepeatTxt);
        reminderRepeatTextView = (TextView) findViewById(R.id.reminderRepeatTextView);
        reminderAlarmTxt = (TextView) findViewById(R.id.reminderAlarmTxt);
        reminderTimeEditText = (TextView) findViewById(R.id.reminderTimeEditText);
        reminderTimeTxt = (TextView) findViewById(R.id.reminderTimeTxt);
        alarmCheckBox = (CheckBox) findViewById(R.id.alarmCheckBox);
        repeatView = (RelativeLayout) findViewById(R.id.repeatView);
        repeatCheckBox = (CheckBox) findViewById(R.id.repeatCheckBox);
        repeatEditView = (RelativeLayout) findViewById(R.id.repeatEditView);
        addReminderBtn = (TextView) findViewById(R.id.add_reminder_btn);


        reminderToolbarTitle.setTypeface(iransans);
        reminderTitleTxt.setTypeface(iransans);
        reminderTitleEditText.setTypeface(iransans);
        reminderDateTxt.setTypeface(iransans);
        reminderDateEditText.setTypeface(iransans);
        reminderRepeatTxt.setTypeface(iransans);
        reminderRepeatTextView.setTypeface(iransans);
        reminderAlarmTxt.setTypeface(iransans);
        reminderTimeEditText.setTypeface(iransans);
        reminderTimeTxt.setTypeface(iransans);
        addReminderBtn.setTypeface(iransans);

        // The title depends on the mode; any other type leaves the layout's own text.
        if(type.equals("add")){
            reminderToolbarTitle.setText("ثبت یادآوری");
        }else if(type.equals("edit")){
            reminderToolbarTitle.setText("ویرایش یادآوری");

        }


        reminderBackToolbar.setOnClickListener(this);
        reminderToolbarTitle.setOnClickListener(this);
        reminderDateEditText.setOnClickListener(this);
        reminderTimeEditText.setOnClickListener(this);
        alarmCheckBox.setOnClickListener(this);
        repeatCheckBox.setOnClickListener(this);
        reminderRepeatTextView.setOnClickListener(this);
        addReminderBtn.setOnClickListener(this);

        selectedDate = new Date();
        // The date picker opens on today's Persian date and rejects earlier days; the time picker
        // opens at 12:00 in 24-hour mode.
        PersianCalendar persianCalendar = new PersianCalendar();
        datePickerDialog = DatePickerDialog.newInstance(this, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
        datePickerDialog.setMinDate(persianCalendar);
        timePickerDialog = TimePickerDialog.newInstance(this, 12, 0, true);

        // Passing this as the listener lets the adapter report the tapped interval back through
        // chooseRepeatation.
        repeatationListAdapter = new RepeatationListAdapter(this, this);

        mDbHelper = new RemindersDbAdapter(this);
        // The loading dialog is only built here; onClick shows it when the form is submitted.
        loading = Utilities.showLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        // Opens the reminder database each time the screen comes to the front.
        super.onResume();
        mDbHelper.open();
    }

    /**
     * Routes every view given this listener in onCreate. A submit checks title, date, time and,
     * only when both alarm and repeat are on, the repeat interval, in that order, and shows a
     * toast for the first empty one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_reminder_btn:
                if (this.reminderTitleEditText.getText().toString().isEmpty())
                    Toast.makeText(ReminderAddActivity.this, "عنوان یادآور را مشخص کنید.", Toast.LENGTH_SHORT).show();
                else if (this.reminderDateEditText.getText().toString().isEmpty())
                    Toast.makeText(ReminderAddActivity.this, "تاریخ مورد نظر را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                else if (this.reminderTimeEditText.getText().toString().isEmpty())
                    Toast.makeText(ReminderAddActivity.this, "زمان مورد نظر را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                else if (this.alarmCheckBox.isChecked() && this.repeatCheckBox.isChecked() && this.reminderRepeatTextView.getText().toString().isEmpty()) {
                    Toast.makeText(ReminderAddActivity.this, "بازه زمانی تکرار را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // A failure to show the dialog is only logged, and the save still goes
                        // ahead.
                        loading.show();
                    } catch (Exception e) {
                        Log.e(TAG, "onClick: " + e);
                    }
                    // In add mode reminderId is 0, and addReminder does not use it there.
                    addReminder(reminderId);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                break;
            case R.id.alarmCheckBox:
                // The repeat section is only visible while the alarm is on; hiding it does not
                // uncheck repeatCheckBox, but addReminder reads repeat only when the alarm is on.
                if (alarmCheckBox.isChecked()) {
                    repeatView.setVisibility(View.VISIBLE);
                } else {
                    repeatView.setVisibility(View.GONE);
                }
                break;
            case R.id.reminderBackToolbar:
            case R.id.reminderToolbarTitle:
                onBackPressed();
                break;
            case R.id.reminderDateEditText:
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.reminderRepeatTextView:

                // A new dialog is built on each tap but reuses the one adapter; it is kept in
                // alertDialog so chooseRepeatation can close it.
                View dialogView = LayoutInflater.from(ReminderAddActivity.this).inflate(R.layout.repeatation_pop_up, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReminderAddActivity.this);
                dialogBuilder.setView(dialogView);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ReminderAddActivity.this, DividerItemDecoration.VERTICAL);
                // If setting the custom divider fails, the error is logged and the decoration
                // keeps its default drawable.
                try {
                    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_item));
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: " + e);
                }
                RecyclerView repeatationRecylerView = (RecyclerView) dialogView.findViewById(R.id.repeatation_recycler);
                repeatationRecylerView.setLayoutManager(new LinearLayoutManager(this));
                repeatationRecylerView.setAdapter(repeatationListAdapter);
                repeatationRecylerView.addItemDecoration(dividerItemDecoration);
                TextView title = (TextView) dialogView.findViewById(R.id.title);
                title.setTypeface(iransans);

                alertDialog = dialogBuilder.create();
                alertDialog.show();


                break;

            case R.id.reminderTimeEditText:
                timePickerDialog.show(getFragmentManager(), "timepickerdialog");
                break;

            case R.id.repeatCheckBox:
                if (repeatCheckBox.isChecked()) {
                    repeatEditView.setVisibility(View.VISIBLE);

                } else {
                    repeatEditView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Loads one reminder by id, fills the form with it, then turns its stored UTC alarm time into
     * the local date and time that addReminder expects. The repeat key is kept in
     * repeatationEnName, so saving without choosing again sends the same interval. Network or HTTP
     * failures only show a toast and leave the form empty.
     */
    public void getReminderDetail(int reminderId){
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        khorshidService.getReminderDetail("Token " + token, "api/reminder/"+reminderId).enqueue(new Callback<ReminderResponseList>() {
            @Override
            public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                Gson gson = new Gson();
                ReminderResponseList remindersResponse = response.body();
                // A non-2xx status or an empty body stops here, before any field is touched.
                if (!response.isSuccessful() || remindersResponse == null) {
                    Log.e("reminders error", String.valueOf(response));
                    Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e(TAG, "onResponse: "+remindersResponse.getAlarmTime() );
                    reminderTitleEditText.setText(remindersResponse.getTitle());

                    reminderDateEditText.setText(Utilities.getDate(remindersResponse.getAlarmTime(),(true)));
                    reminderTimeEditText.setText(Utilities.getTime(remindersResponse.getAlarmTime()));


                    if(remindersResponse.getAlarm()){
                        alarmCheckBox.setChecked(true);
                        repeatView.setVisibility(View.VISIBLE);
                        // A null repeat leaves the repeat box as it was, while an empty one
                        // unchecks it and hides the interval row.
                        if(remindersResponse.getReapet()!=null){
                            if(!remindersResponse.getReapet().isEmpty()){
                                repeatCheckBox.setChecked(true);
                                repeatEditView.setVisibility(View.VISIBLE);
                                reminderRepeatTextView.setText(repeatTranslation(remindersResponse.getReapet()));
                                repeatationEnName=remindersResponse.getReapet() ;
                            }else{
                                repeatCheckBox.setChecked(false);
                                repeatEditView.setVisibility(View.GONE);
                            }

                        }


                    }else{
                        alarmCheckBox.setChecked(false);
                        repeatView.setVisibility(View.GONE);

                    }
                    // The alarm time is read as date "T" time "Z": the date is the text before
                    // "T", split on "-", and the time is the text between "T" and "Z", split on
                    // ":", so seconds are dropped. A value lacking "T" or "Z" makes substring
                    // throw.
                    String date = remindersResponse.getAlarmTime().substring(0,remindersResponse.getAlarmTime().indexOf("T"));
                    int yearDate=Integer.valueOf(date.split("-")[0]);
                    int monthDate=Integer.valueOf(date.split("-")[1]);
                    int dayDate=Integer.valueOf(date.split("-")[2]);
                    year = String.valueOf(yearDate);
                    month = String.valueOf(monthDate);
                    day = String.valueOf(dayDate);
                    String time = remindersResponse.getAlarmTime().substring(remindersResponse.getAlarmTime().indexOf("T")+1,remindersResponse.getAlarmTime().indexOf("Z"));
                    int hourTime=Integer.valueOf(time.split(":")[0]);
                    int minuteTime=Integer.valueOf(time.split(":")[1]);

                    hour = String.valueOf(hourTime);
                    minute = String.valueOf(minuteTime);
                    // The form keeps the stored time as the local date and time the pickers give,
                    // which addReminder converts back unless a new date or time is picked.
                    mCalendar.set(yearDate, monthDate - 1, dayDate, hourTime, minuteTime, 0);
                    // Worked example at UTC+03:30: a stored 22:30 UTC on day 9 is local 02:00 on
                    // day 10, so mCalendar's date fields become day 10 and hourOfDay and
                    // minuteOfDay become 2 and 0; addReminder then turns day 10, 02:00 local back
                    // into 22:30 UTC on day 9.
                    Calendar local = Calendar.getInstance();
                    local.setTimeInMillis(mCalendar.getTimeInMillis());
                    // Only the date fields are replaced; the UTC hour and minute left in mCalendar
                    // are never read, because addReminder takes the time from hourOfDay and
                    // minuteOfDay.
                    mCalendar.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
                    hourOfDay = local.get(Calendar.HOUR_OF_DAY);
                    minuteOfDay = local.get(Calendar.MINUTE);



            }

            @Override
            public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                Log.e("reminders error", String.valueOf(t));
                Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs after onClick's checks, with the loading dialog showing. With alarm and repeat on, the
     * repeat key is sent; with only the alarm on, just the alarm flag; with the alarm off,
     * neither. Edit calls go to "api/reminder/" plus the id, and every call passes 0L as its last
     * argument.
     */
    public void addReminder(final int reminderId) {
        // The picked local date and time (in edit mode the stored ones, unless changed) become
        // the UTC instant in mCalendar, from which the parts sent to the server are read, so a
        // local time before the zone's offset moves the date back a day as well.
        Calendar local = Calendar.getInstance();
        // hourOfDay and minuteOfDay are local, so they are joined with the date in a calendar of
        // the default zone; mCalendar's date fields are taken as plain numbers, not as a UTC date.
        local.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minuteOfDay, 0);
        mCalendar.setTimeInMillis(local.getTimeInMillis());
        this.year = String.valueOf(mCalendar.get(Calendar.YEAR));
        // Calendar months run from 0 to 11, so 1 is added for the server string.
        this.month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
        this.day = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
        this.hour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
        this.minute = String.valueOf(mCalendar.get(Calendar.MINUTE));

        Log.e("TIME", String.valueOf(mCalendar.getTime()));
        Log.e("TIME2", String.valueOf(mCalendar.getTimeInMillis()));


        // The token is read again here instead of from the token field, and quotes are stripped
        // the same way.
        String tokenTemp = "Token " + PrefUtils.getFromPrefs(ReminderAddActivity.this, "__USER_TOKEN__", "");
        if (tokenTemp.contains("\""))
            tokenTemp = tokenTemp.replaceAll("\"", "");

        // Parts are not zero-padded: month 3 and minute 5 appear as "3" and "5".
        final String alarmDateTime = year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":00Z";
        // For local 09:05 on day 10 of the third month at UTC+03:30, the time string reads year,
        // then "-3-10T5:35:00Z", and Utilities.toEnglishNumber is applied to it before every call.
        final String alarmTitle = this.reminderTitleEditText.getText().toString();
        // Alarm chooses the outer branch: when it is off, no alarm flag is sent and nothing is
        // scheduled on the device.
        final Boolean Alarm = this.alarmCheckBox.isChecked();
        Log.e("time",String.valueOf(Alarm));
        Log.e("time",alarmDateTime);


        String date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(mCalendar.getTime());
        if (Alarm) {
            // Repeat is read only inside the alarm branch; the key is copied into a final local so
            // the callback schedules the same interval that was sent.
            final Boolean RepeatAlarm = this.repeatCheckBox.isChecked();
            if (RepeatAlarm) {
                final String repeatationEnName = this.repeatationEnName;
                if (type.equals("add")) {
                    // Adds with the repeat key; on success the server's id for the new reminder
                    // becomes the alarm id passed to saveState.
                    khorshidService.addReminder(tokenTemp, alarmTitle, Utilities.toEnglishNumber(alarmDateTime), Alarm, repeatationEnName,0L).enqueue(new Callback<ReminderResponseList>() {
                        @Override
                        public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                            if (response.isSuccessful()) {
                                // getCurrentFocus can return null, and the surrounding try turns
                                // the resulting exception into a log line.
                                View view = getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                try {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }


                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                ReminderResponseList addedReminder = response.body();
                                if (addedReminder != null) {
                                    // A reminder the server marks as past gets no local alarm, but
                                    // the activity still closes.
                                    if (!addedReminder.getPast()) {
                                        saveState(repeatationEnName,addedReminder.getId(),addedReminder.getTitle());
                                    }
                                }

                                finish();

                            } else {
                                // A non-2xx answer keeps the form open so the user can submit
                                // again.
                                Log.e("ADD REMI RES FAIL", String.valueOf(response));
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                Toast.makeText(ReminderAddActivity.this, "خطا در ارتباط، فعالیت شما ثبت نشد، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A network failure dismisses the loading dialog and leaves the form open.
                        @Override
                        public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                            Log.e("ADD REMI FAIL", String.valueOf(t));
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (type.equals("edit")) {
                    // Edit with repeat sends the same fields as the add call, to the reminder's
                    // own URL.
                    khorshidService.editReminder(tokenTemp, "api/reminder/"+String.valueOf(reminderId), alarmTitle, Utilities.toEnglishNumber(alarmDateTime), Alarm, repeatationEnName,0L).enqueue(new Callback<ReminderResponseList>() {
                        @Override
                        public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                            if (response.isSuccessful()) {
                                View view = getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                try {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }

                                ReminderResponseList addedReminder = response.body();



                                // PendingIntent matching ignores extras, so this cancels any
                                // broadcast for OnAlarmReceiver created with the same request
                                // code, here the id from the response; the "ID" and "TITLE" extras
                                // do not change which alarm is matched.
                                Intent intent = new Intent(ReminderAddActivity.this, OnAlarmReceiver.class);
                                intent.putExtra("ID", addedReminder.getLongInt());
                                intent.putExtra("TITLE", addedReminder.getTitle());
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(ReminderAddActivity.this, addedReminder.getId(), intent, 0);
                                mAlarmManager.cancel(pendingIntent);


                                // Cancelling before saveState means the old schedule is dropped
                                // even when the edited time is past and no new alarm is set.
                                if (addedReminder != null) {
                                    if (!addedReminder.getPast()) {
                                        saveState(repeatationEnName,addedReminder.getId(),addedReminder.getTitle());

                                    }
                                }

                                finish();

                            } else {
                                Log.e("ADD REMI RES FAIL", String.valueOf(response));
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                Toast.makeText(ReminderAddActivity.this, "خطا در ارتباط، فعالیت شما ثبت نشد، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                            Log.e("ADD REMI FAIL", String.valueOf(t));
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                if (type.equals("add")) {
                    // Alarm without repeat leaves the repeat key out of the request and uses the
                    // two-argument saveState, which passes no repeat key.
                    khorshidService.addReminder(tokenTemp, alarmTitle, Utilities.toEnglishNumber(alarmDateTime), Alarm,0L).enqueue(new Callback<ReminderResponseList>() {
                        @Override
                        public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                            if (response.isSuccessful()) {
                                View view = getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                try {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                ReminderResponseList addedReminder = response.body();

                                if (addedReminder != null) {
                                    if (!addedReminder.getPast()) {
                                        Log.e(TAG, "onResponse: call save state method");
                                        saveState(addedReminder.getId(),addedReminder.getTitle());
                                    }
                                }
                                finish();
                            } else {
                                Log.e("ADD REMI RES FAIL", String.valueOf(response));
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                Toast.makeText(ReminderAddActivity.this, "خطا در ارتباط، فعالیت شما ثبت نشد، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                            Log.e("ADD REMI FAIL", String.valueOf(t));
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (type.equals("edit")) {
                    // Edit with the alarm on but repeat off sends no repeat key, then cancels and
                    // reschedules as in the repeating edit.
                    khorshidService.editReminder(tokenTemp, "api/reminder/"+String.valueOf(reminderId), alarmTitle, Utilities.toEnglishNumber(alarmDateTime), Alarm,0L).enqueue(new Callback<ReminderResponseList>() {
                        @Override
                        public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                            if (response.isSuccessful()) {
                                View view = getCurrentFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                try {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }

                                ReminderResponseList addedReminder = response.body();

                                // The same cancel-then-reschedule steps as the repeating edit,
                                // matched by the response's id.
                                Intent intent = new Intent(ReminderAddActivity.this, OnAlarmReceiver.class);
                                intent.putExtra("ID", addedReminder.getLongInt());
                                intent.putExtra("TITLE", addedReminder.getTitle());
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(ReminderAddActivity.this, addedReminder.getId(), intent, 0);
                                mAlarmManager.cancel(pendingIntent);
                                if (addedReminder != null) {
                                    if (!addedReminder.getPast()) {
                                        Log.e(TAG, "onResponse: call edit save state method");
                                        saveState(addedReminder.getId(),addedReminder.getTitle());

                                    }
                                }
                                finish();
                            } else {
                                Log.e("ADD REMI RES FAIL", String.valueOf(response));
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "onResponse: " + e);
                                }
                                Toast.makeText(ReminderAddActivity.this, "خطا در ارتباط، فعالیت شما ثبت نشد، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                            Log.e("ADD REMI FAIL", String.valueOf(t));
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        } else {
            if (type.equals("add")) {
                // With the alarm off only title and time are sent, and no local alarm is
                // scheduled.
                khorshidService.addReminder(tokenTemp, alarmTitle, Utilities.toEnglishNumber(alarmDateTime),0L).enqueue(new Callback<ReminderResponseList>() {
                    @Override
                    public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                        if (response.isSuccessful()) {
                            View view = getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            try {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            finish();
                        } else {
                            Log.e("ADD REMI RES FAIL", String.valueOf(response));
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            Toast.makeText(ReminderAddActivity.this, "خطا در ارتباط، فعالیت شما ثبت نشد، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                        Log.e("ADD REMI FAIL", String.valueOf(t));
                        try {
                            loading.dismiss();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: " + e);
                        }
                        Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (type.equals("edit")) {
                // Edit with the alarm off also sends only title and time.
                khorshidService.editReminder(tokenTemp, "api/reminder/"+String.valueOf(reminderId), alarmTitle, Utilities.toEnglishNumber(alarmDateTime),0L).enqueue(new Callback<ReminderResponseList>() {
                    @Override
                    public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {
                        if (response.isSuccessful()) {
                            View view = getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            try {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (Exception e) {
                                // no focused view to hide the keyboard from
                            }
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            // With the alarm turned off, any alarm set earlier for this reminder
                            // is cancelled.
                            Intent intent = new Intent(ReminderAddActivity.this, OnAlarmReceiver.class);
                            // Here the request code is the form's reminderId, not an id from the
                            // response.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(ReminderAddActivity.this, reminderId, intent, 0);
                            mAlarmManager.cancel(pendingIntent);
                            finish();
                        } else {
                            Log.e("ADD REMI RES FAIL", String.valueOf(response));
                            try {
                                loading.dismiss();
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse: " + e);
                            }
                            Toast.makeText(ReminderAddActivity.this, "خطا در ارتباط، فعالیت شما ثبت نشد، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                        Log.e("ADD REMI FAIL", String.valueOf(t));
                        try {
                            loading.dismiss();
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: " + e);
                        }
                        Toast.makeText(ReminderAddActivity.this, getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * Stores the picked local time for addReminder and shows it with the minute zero-padded and
     * the digits made Persian; hour 9 and minute 5 give "9:05" before the digit conversion.
     * mCalendar is left alone, and the time is joined to it only at submit.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {


        this.hourOfDay= hourOfDay;
        this.minuteOfDay = minute;
        Log.e(TAG, "onTimeSet: " + String.format("%d:%02d", hourOfDay, minute));
        String localeTime = String.format("%d:%02d", hourOfDay, minute);
        localeTime = Utilities.toPersianNumber(localeTime);
        this.reminderTimeEditText.setText(localeTime);

    }

    /**
     * Shows the Persian date with a one-based month, then converts it to Gregorian with Roozh,
     * passing the picker's zero-based month. The code treats roozh.getMonth() as zero-based as
     * well, adding 1 for the month string and setting Calendar.MONTH with it directly.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        this.reminderDateEditText.setText(Utilities.toPersianNumber(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));

        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(year,monthOfYear,dayOfMonth);

        Log.e(TAG, "onDateSet: "+roozh.getYear() + "-" + roozh.getMonth() + "-" + roozh.getDay() + "T");
        Log.e(TAG, "onDateSet: "+ year + "-" + (monthOfYear+1)  + "-" + (dayOfMonth)  + "T");
        // year, month and day are set again from mCalendar in addReminder.
        this.year = String.valueOf(roozh.getYear());
        this.month = String.valueOf(roozh.getMonth()+1);
        this.day = String.valueOf(roozh.getDay());

        // mCalendar receives the converted date here. addReminder reads it as the local date of the
        // picked time.
        mCalendar.set(Calendar.YEAR, roozh.getYear());
        mCalendar.set(Calendar.MONTH, roozh.getMonth());
        mCalendar.set(Calendar.DAY_OF_MONTH, roozh.getDay());
        Log.e(TAG, "onDateSet: " + mCalendar.getTime());
    }

    /**
     * Schedules the device alarm for a repeating reminder. It is called only from success
     * callbacks, after addReminder has turned mCalendar into the alarm's UTC instant, and it
     * receives the server's reminder id.
     */
    public void saveState(String reapet ,int reminderId , String title) {
        // Creating new reminder
        ReminderManager reminderMgr = new ReminderManager(this);
        reminderMgr.setReminder(mCalendar,title, reapet, reminderId);
    }

    /**
     * The same scheduling as above, with no repeat key.
     */
    public void saveState(int reminderId , String title) {
        Log.e(TAG, "saveState: " + title);
        // Creating new reminder
        ReminderManager reminderMgr = new ReminderManager(this);
        reminderMgr.setReminder(mCalendar,title, reminderId);
    }

    /**
     * Called by RepeatationListAdapter when an interval is tapped: the Persian name is shown and
     * the English key is kept for the request. It dismisses alertDialog, which is set only after
     * the chooser has been opened from onClick.
     */
    @Override
    public void chooseRepeatation(String repeatatitonPersianName, String repeatationEnName) {
        Log.e(TAG, "chooseRepeatation: " + repeatationEnName);
        this.reminderRepeatTextView.setText(repeatatitonPersianName);
        this.repeatationEnName = repeatationEnName;
        alertDialog.dismiss();
    }

    /**
     * Maps the four server repeat keys to Persian labels for display; an unknown key is shown as
     * it is.
     */
    public String repeatTranslation(String englishName){
        switch (englishName){
            case "daily":
                return "روزانه";
            case "weekly":
                return "هفتگی";
            case "monthly":
                return "ماهانه";
            case "yearly":
                return "سالانه";
            default: return englishName;

        }

    }

    /**
     * The application context is cast to App, so the cast throws if the application is of another
     * class.
     */
    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    /**
     * Counts visits to this screen in the "magnetNum" preferences and shows an ad on every
     * seventh. The count defaults to 1, so the first visit reads 1 and stores 2, and the visits
     * that read 7, 14, 21 and so on show the ad.
     */
    public void checkMagnetNum() {
        SharedPreferences sharedPreferences = getSharedPreferences("magnetNum", MODE_PRIVATE);
        int magnetNum = sharedPreferences.getInt("magnetNum", 1);
        // Both handles name the same preferences file, and commit writes synchronously, so the
        // next visit reads the new count.
        SharedPreferences sharedPreferences2 = getSharedPreferences("magnetNum", MODE_PRIVATE);
        sharedPreferences2.edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
