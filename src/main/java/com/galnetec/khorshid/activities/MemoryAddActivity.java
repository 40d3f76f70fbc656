/*
 * Collects a memory's title, text, favorite flag and date and sends them to the server as
 * multipart form fields with the user's token. The date is kept as a UTC ISO string, nowAsISO,
 * which starts as the current time; a pick in the Persian date dialog goes through Roozh into
 * mCalendar and is formatted again, and in edit mode the stored date replaces it. A successful
 * save leaves the screen; a failed one shows a one-button dialog and keeps the form.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.dateInfo.Roozh;
import com.galnetec.khorshid.models.MemoryResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a new memory, or edits one of the user's own when the "edit" extra is set with its "id".
 */
public class MemoryAddActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener {

    /**
     * memoryDateInput shows the date in Persian digits; addButton is a TextView used as the save
     * button.
     */
    TextView memoryDateInput, addButton;
    EditText memoryTitleInput, memoryTextInput;
    CheckBox favorite;
    Typeface farsiFont, farsiFontBold;
    Dialog loading;
    /**
     * UTC calendar that holds the chosen date; its time of day stays as it was when the screen
     * opened.
     */
    private Calendar mCalendar;
    /**
     * nowAsISO is the string sent as memory_date; token is sent as "Token " followed by its value.
     */
    String nowAsISO, token;
    /**
     * Read once from the "edit" extra; it selects the load on open and the update call on save.
     */
    boolean edit;
    /**
     * Read only when edit is true; 0 when the extra is missing.
     */
    int id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_add);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(this.getLocalClassName().substring(this.getLocalClassName().lastIndexOf(".") + 1)));
        loading = Utilities.showLoadingDialog(this);
        // Must be set before isoDate runs on the next line.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        nowAsISO = isoDate();
        // Double quote characters are removed from the stored token; a missing token gives an
        // empty string.
        token = PrefUtils.getFromPrefs(this, "__USER_TOKEN__", "").replaceAll("\"", "");
        farsiFont = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        ((TextView) findViewById(R.id.title)).setTypeface(farsiFontBold);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        memoryTitleInput = findViewById(R.id.memory_title_input);
        memoryTextInput = findViewById(R.id.memory_text_input);
        memoryDateInput = findViewById(R.id.memory_date_input);
        favorite = findViewById(R.id.favorite);
        addButton = findViewById(R.id.add_button);
        memoryTitleInput.setTypeface(farsiFont);
        memoryTextInput.setTypeface(farsiFont);
        memoryDateInput.setTypeface(farsiFont);
        addButton.setTypeface(farsiFont);
        // getDate's result is cut at its first "|", and only the part before it is shown, in
        // Persian digits.
        memoryDateInput.setText(Utilities.toPersianNumber(Utilities.getDate(nowAsISO, false)
                .substring(0, Utilities.getDate(nowAsISO, false).indexOf("|"))));

        edit = getIntent().getBooleanExtra("edit", false);
        if (edit) {
            id = getIntent().getIntExtra("id", 0);
            // Loads asynchronously; the form shows today's date until the answer arrives.
            getMemory();
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title and text must be non-empty; the date always has a value, so it is not
                // checked.
                if (memoryTitleInput.getText().toString().equals("")
                        || memoryTextInput.getText().toString().equals("")) {
                    showMessage(R.string.memory_error_messege);
                } else {
                    saveMemory();
                }
            }
        });
        findViewById(R.id.down_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's Persian date, not on the date already chosen.
                PersianCalendar now = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        MemoryAddActivity.this,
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
     * Fills the form with the stored memory being edited.
     */
    private void getMemory() {
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        khorshidService.getMemoryDetail("Token " + token, id).enqueue(new Callback<MemoryResponse>() {
            @Override
            public void onResponse(Call<MemoryResponse> call, Response<MemoryResponse> response) {
                // Only a successful answer with a body fills the form; any other answer leaves it
                // as it is and is only logged.
                if (response.isSuccessful() && response.body() != null) {
                    MemoryResponse memory = response.body();
                    memoryTitleInput.setText(memory.getContent().getTitle());
                    memoryTextInput.setText(memory.getContent().getText());
                    favorite.setChecked(memory.isFavorite());
                    // The stored date is used only when getDate can read it; otherwise the screen
                    // keeps the current time.
                    if (memory.getMemoryDate() != null && Utilities.getDate(memory.getMemoryDate(), false) != null) {
                        nowAsISO = memory.getMemoryDate();
                        memoryDateInput.setText(Utilities.toPersianNumber(Utilities.getDate(nowAsISO, false)
                                .substring(0, Utilities.getDate(nowAsISO, false).indexOf("|"))));
                    }
                }
                Log.e("RES", String.valueOf(response));
            }

            @Override
            public void onFailure(Call<MemoryResponse> call, Throwable t) {
                // A failed load is only logged; the form keeps its defaults, and edit stays true,
                // so saving still calls updateMemory.
                Log.e("RES", String.valueOf(t));
            }
        });
    }

    /**
     * Sends the form: a new memory goes as POST, an edited one as PUT with its id.
     */
    private void saveMemory() {
        try {
            // show can throw BadTokenException when the window is gone; the save is still sent.
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        MultipartBody.Part title = MultipartBody.Part.createFormData("title", memoryTitleInput.getText().toString());
        // The favorite flag is sent as the text "true" or "false".
        MultipartBody.Part isFavorite = MultipartBody.Part.createFormData("is_favorite", String.valueOf(favorite.isChecked()));
        // nowAsISO goes through toEnglishNumber before it is sent.
        MultipartBody.Part memoryDate = MultipartBody.Part.createFormData("memory_date", Utilities.toEnglishNumber(nowAsISO));
        MultipartBody.Part content = MultipartBody.Part.createFormData("content", memoryTextInput.getText().toString());
        // Editing sends id as its own form part first; adding sends only the four shared parts.
        Call<Object> save = edit
                ? khorshidService.updateMemory("Token " + token, MultipartBody.Part.createFormData("id", String.valueOf(id)),
                title, isFavorite, memoryDate, content)
                : khorshidService.uploadMemory("Token " + token, title, isFavorite, memoryDate, content);
        save.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // dismiss can throw IllegalArgumentException when the window is detached; that
                    // is only logged.
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    // MemoryListFragment reloads in onResume when this screen closes.
                    onBackPressed();
                } else {
                    // A non-success code keeps the screen open with the form filled, so the user
                    // can send again.
                    showMessage(R.string.nazr_network_error);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                showMessage(R.string.nazr_network_error);
            }
        });
    }

    /**
     * One-button dialog used both for the empty-form message and for the network errors; the
     * button only closes it.
     */
    private void showMessage(int message) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(MemoryAddActivity.this);
        customAlertDialog.setMessage(getResources().getString(message));
        customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();
                    }
                });
        customAlertDialog.showDialog();
    }

    private String isoDate() {
        // Seconds precision with a literal Z, formatted in UTC to match the UTC calendar.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(mCalendar.getTime());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is treated as zero-based, so month index 0 is shown as 1; the text is shown
        // in Persian digits.
        memoryDateInput.setText(Utilities.toPersianNumber(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(year, monthOfYear, dayOfMonth);
        // Only year, month and day are copied from Roozh; hour, minute and second keep the values
        // from when the screen opened.
        mCalendar.set(Calendar.YEAR, roozh.getYear());
        mCalendar.set(Calendar.MONTH, roozh.getMonth());
        mCalendar.set(Calendar.DAY_OF_MONTH, roozh.getDay());
        // Rebuilt so the next save sends the picked date; in edit mode it replaces the stored
        // date.
        nowAsISO = isoDate();
    }
}
