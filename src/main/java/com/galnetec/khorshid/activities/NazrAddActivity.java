/*
 * Form for creating or editing one nazr entry: a title, a cause that is not checked, and a date
 * chosen on a Persian calendar, all sent to the Khorshid service. The intent extra "type" selects
 * add or edit mode. In edit mode the serialized NazrResponse in "data" fills the fields and
 * supplies the id. onDateSet converts the picked Persian date into a Gregorian UTC timestamp in
 * nowAsISO, and the add button requires that value before dispatching to addNazr or editNazr. A
 * successful call returns to the previous screen through onBackPressed.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.dateInfo.Roozh;
import com.galnetec.khorshid.models.NazrResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NazrAddActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener {

    TextView nazrDateInput, addButton, nazrTitle, nazrCause, nazrDate;
    EditText nazrTitleInput, nazrCauseInput;
    Typeface farsiFont, farsiFontBold;
    Dialog loading;
    ImageView dateArrow;
    /**
     * The UTC calendar is created once per screen. onDateSet overwrites only year, month and day,
     * so hour, minute and second keep the values from onCreate.
     */
    private Calendar mCalendar;
    /**
     * nowAsISO stays empty until a date is picked or loaded in edit mode, and the add button
     * treats empty as "no date chosen". type is "add" unless the intent says otherwise.
     */
    String nowAsISO = "", type = "add";
    /**
     * Set only in edit mode; editNazr reads its id.
     */
    NazrResponse nazrResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same launch counter as the list screen, so creations of both screens count
        // toward the ad shown on every seventh value.
        checkMagnetNum();
        setContentView(R.layout.activity_nazr_add);
        // Logs the screen under its simple class name, which is the part after the last dot.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(this.getLocalClassName().substring(this.getLocalClassName().lastIndexOf(".") + 1)));
        loading = Utilities.showLoadingDialog(this);
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        TextView title = findViewById(R.id.title);
        title.setTypeface(farsiFontBold);
        ImageView backBtn = findViewById(R.id.back_icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "add";
        }
        dateArrow = findViewById(R.id.down_arrow);
        nazrTitleInput = findViewById(R.id.nazr_text_input);
        nazrCauseInput = findViewById(R.id.nazr_cause_input);
        nazrDateInput = findViewById(R.id.nazr_date_input);
        nazrTitle = findViewById(R.id.nazr_title);
        nazrCause = findViewById(R.id.nazr_cause);
        nazrDate = findViewById(R.id.nazr_date);
        addButton = findViewById(R.id.add_button);
        nazrTitleInput.setTypeface(farsiFont);
        nazrCauseInput.setTypeface(farsiFont);
        nazrDateInput.setTypeface(farsiFont);
        nazrTitle.setTypeface(farsiFont);
        nazrCause.setTypeface(farsiFont);
        nazrDate.setTypeface(farsiFont);
        addButton.setTypeface(farsiFont);
        // Any type other than "edit" leaves the fields empty.
        if (type.equals("edit")) {
            nazrResponse = (NazrResponse) getIntent().getSerializableExtra("data");
            nazrTitleInput.setText(nazrResponse.getTitle());
            nazrCauseInput.setText(nazrResponse.getSubtitle());
            // Utilities.getDate returns a string containing a "|" separator. Only the part before
            // it is shown, converted to Persian digits.
            nazrDateInput.setText(Utilities.toPersianNumber(Utilities.getDate(nazrResponse.getDate(),
                    false).substring(0, Utilities.getDate(nazrResponse.getDate(),
                    false).indexOf("|"))));
            // Keeping the stored date means an edit can be saved without picking a new date.
            this.nowAsISO = nazrResponse.getDate();
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title must be non-empty, while the cause is not checked. An empty nowAsISO
                // means no date was picked.
                if (nazrTitleInput.getText().toString().equals("")) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NazrAddActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.nazr_title_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();
                } else if (nowAsISO.equals("")) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NazrAddActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.nazr_date_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();
                } else {
                    // A type other than "add" or "edit" passes validation but sends nothing.
                    if (type.equals("add"))
                        addNazr();
                    else if (type.equals("edit"))
                        editNazr();
                }
            }
        });
        dateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's Persian date, and the chosen date comes back through
                // onDateSet.
                PersianCalendar now = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        NazrAddActivity.this,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay()
                );
                datePickerDialog.setThemeDark(false);
                datePickerDialog.show(getFragmentManager(), "DATE");
            }
        });

    }

    /**
     * Sends the form with the existing entry's id. This is only valid in edit mode, because
     * nazrResponse is set only there.
     */
    private void editNazr() {
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        // Token handling matches the list screen: quotes are stripped and "token " is prefixed.
        String token = PrefUtils.getFromPrefs(NazrAddActivity.this, "__USER_TOKEN__", "");
        if (token.contains("\""))
            token = token.replaceAll("\"", "");
        // The date goes through Utilities.toEnglishNumber before sending, because nowAsISO is
        // formatted with the device's default locale.
        Call<NazrResponse> editNazr = khorshidService.editNazr("token " + token, nazrTitleInput.getText().toString(),
                nazrCauseInput.getText().toString(), Utilities.toEnglishNumber(nowAsISO), nazrResponse.getId());
        editNazr.enqueue(new Callback<NazrResponse>() {
            @Override
            public void onResponse(Call<NazrResponse> call, Response<NazrResponse> response) {
                // On success the screen returns to the previous one. Any other response shows the
                // generic network error and keeps the form open so the user can retry.
                if (response.isSuccessful()) {
                    onBackPressed();
                } else {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NazrAddActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.nazr_network_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();
                }
                Log.e("RES", String.valueOf(response));
                // The dialog is dismissed after either outcome; only an IllegalArgumentException
                // from an invalid window is caught.
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<NazrResponse> call, Throwable t) {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NazrAddActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.nazr_network_error));
                customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                customAlertDialog.showDialog();
                Log.e("RES", String.valueOf(t));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as editNazr, but it creates a new entry, so no id is sent.
     */
    private void addNazr() {
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        String token = PrefUtils.getFromPrefs(NazrAddActivity.this, "__USER_TOKEN__", "");
        // Quotes are stripped unconditionally; a token without quotes is left unchanged.
        token = token.replaceAll("\"", "");
        Call<NazrResponse> addNazr = khorshidService.addNazr("token " + token, nazrTitleInput.getText().toString(),
                nazrCauseInput.getText().toString(), Utilities.toEnglishNumber(nowAsISO));
        addNazr.enqueue(new Callback<NazrResponse>() {
            @Override
            public void onResponse(Call<NazrResponse> call, Response<NazrResponse> response) {
                if (response.isSuccessful()) {
                    onBackPressed();
                } else {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NazrAddActivity.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.nazr_network_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();
                }
                Log.e("RES", String.valueOf(response));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<NazrResponse> call, Throwable t) {
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(NazrAddActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.nazr_network_error));
                customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                customAlertDialog.showDialog();
                Log.e("RES", String.valueOf(t));
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so it is raised by one for display only. For example, 0 is
        // shown as 1, while Roozh receives the raw value.
        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        nazrDateInput.setText(Utilities.toPersianNumber(date));
        Log.e("DAY", String.valueOf(dayOfMonth));
        Roozh roozh = new Roozh();
        // Roozh converts the Persian date, and its Gregorian year, month and day replace those
        // fields of mCalendar.
        roozh.PersianToGregorian(year, monthOfYear, dayOfMonth);
        mCalendar.set(Calendar.YEAR, roozh.getYear());
        mCalendar.set(Calendar.MONTH, roozh.getMonth());
        mCalendar.set(Calendar.DAY_OF_MONTH, roozh.getDay());
        // A new formatter is created for each pick, using the default locale. Its zone is set to
        // UTC so the output matches the UTC fields of mCalendar.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(timeZone); // Quoted "Z" to indicate UTC, no timezone offset
        // A non-empty value here is what lets the add button proceed.
        nowAsISO = sdf.format(mCalendar.getTime());
        Log.e("DATE", nowAsISO);
    }

    /**
     * Delegates to App.showGlobalAd, which requires the application context to be an App.
     */
    public void showAd(){
        App myApp=(App)getApplicationContext();
        myApp.showGlobalAd();
    }
    /**
     * Shares the "magnetNum" counter with NazrActivity. It reads the count with a default of 1,
     * stores one more with a blocking commit, and calls showAd when the value read is divisible by
     * 7; for example, a read of 14 shows an ad and stores 15.
     */
    public  void checkMagnetNum(){
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences(
                        "magnetNum", Context.MODE_PRIVATE);
        int magnetLodeNum =prefs.getInt("magnetNum",1);
        SharedPreferences.Editor editor = getApplicationContext()
                .getSharedPreferences(
                        "magnetNum", Context.MODE_PRIVATE
                ).edit();
        editor.putInt("magnetNum", magnetLodeNum + 1).commit();
        if(magnetLodeNum % 7 == 0){
            showAd();
        }
    }
}
