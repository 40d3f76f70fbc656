/*
 * Shows a will as a list of text rows and lets the user switch between read-only and editable
 * modes. onCreate fills WillItemAdapter from the PaperDB key "will_text", or from the server
 * through getWills when nothing is cached or decryption fails. When the preference
 * "__KHALVAT_LOCK__" is "true", the cached rows are an AESCrypt string keyed by the intent extra
 * "pass"; otherwise they are a plain WillItem list. Saving from the edit icon uploads the rows as
 * JSON and rewrites "will_text" and "will_date", while saving from the back dialog rewrites only
 * the local copies. editWill is the EditWill callback handed to the adapter; it moves text that
 * overflows a row into the next row and keeps focus and cursor state on the items.
 */
package com.galnetec.khorshid.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.WillItemAdapter;
import com.galnetec.khorshid.interfaces.EditWill;
import com.galnetec.khorshid.models.WillItem;
import com.galnetec.khorshid.models.WillResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.scottyab.aescrypt.AESCrypt;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WillActivity extends AppCompatActivity implements EditWill {

    /**
     * Set on the first tap of the edit icon and cleared by a 500 ms Handler post, so taps in
     * between are ignored and a double tap cannot toggle the mode twice.
     */
    boolean clicked = false;
    /**
     * True while rows are read-only and the edit icon is shown; false while editing, which is the
     * state in which onBackPressed asks whether to save.
     */
    boolean isEdit = true;
    int here = 0;
    WillItemAdapter willItemAdapter;
    Typeface iransans, iransansBold;
    TextView time;
    RecyclerView willRecycler;
    /**
     * Screen width in pixels; editWill divides it by 14 to get how many characters one row may
     * hold.
     */
    int width;
    KhorshidService khorshidService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wills);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        // Logs a content view under the simple class name: for a local class name such as
        // "activities.WillActivity", the text after the last dot is "WillActivity".
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getLocalClassName().substring(getLocalClassName().lastIndexOf(".") + 1)));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        // Created before the cache branch so that addItem and setWillItems can fill it before it
        // is attached to the RecyclerView further down.
        willItemAdapter = new WillItemAdapter(this, width);
        if (Paper.book().contains("will_text")) {

            // With the lock on, "will_text" holds an encrypted JSON string rather than a list, so
            // it must be decrypted before Gson can parse it.
            if (PrefUtils.getFromPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false").equals("true")) {
                String str = Paper.book().read("will_text", "");

                try {
                    // The "pass" string extra of the launching intent is the AESCrypt password;
                    // the same extra is used again for every re-encryption when saving.
                    String outvar = AESCrypt.decrypt(getIntent().getStringExtra("pass"), str);
                    // An empty JSON array is replaced by 40 blank rows from addItem; otherwise the
                    // parsed array becomes the adapter's rows.
                    if (Arrays.asList(new Gson().fromJson(outvar, WillItem[].class)).size() == 0) {
                        for (int i = 0; i < 40; i++) {
                            willItemAdapter.addItem();
                        }
                    } else {
                        willItemAdapter.setWillItems(Arrays.asList(new Gson().fromJson(outvar, WillItem[].class)));
                    }

                    Log.e("SAVE", "safe read");

                } catch (GeneralSecurityException e) {
                    getWills();
                } catch (Exception e) {
                    // Any other failure, such as a JSON parse error, is only printed, and the
                    // adapter is left with no rows.
                    e.printStackTrace();
                }
            } else {

                // Without the lock, the key holds a WillItem list; the empty default falls through
                // to the 40 blank rows.
                List<WillItem> wills = Paper.book().read("will_text", new ArrayList<WillItem>());

                if (wills.size() == 0) {
                    for (int i = 0; i < 40; i++) {
                        willItemAdapter.addItem();
                    }
                } else {
                    // Cached rows may have been stored while editable, so they are forced
                    // read-only to match isEdit starting as true.
                    for (int i = 0; i < wills.size(); i++) {
                        wills.get(i).setEditable(false);
                    }
                    willItemAdapter.setWillItems(wills);
                }
            }

        } else {
            // The request is asynchronous; rows appear only when its callback runs, which is why
            // getWills calls notifyDataSetChanged itself.
            getWills();
        }
        willItemAdapter.setEditWill(this);
        willRecycler = findViewById(R.id.will_recycler);
        willRecycler.setNestedScrollingEnabled(false);
        willRecycler.setLayoutManager(new LinearLayoutManager(this));
        willRecycler.setAdapter(willItemAdapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        time = findViewById(R.id.time);
        time.setTypeface(iransans);
        try {
            if (Paper.book().contains("will_date")) {
                String willDate = Paper.book().read("will_date");
                Log.e("DATE", willDate);
                String date = Utilities.getDate(willDate, false);
                // Utilities.getDate returns date and time separated by "|"; the header puts spaces
                // around that separator.
                String header = date.substring(0, date.indexOf("|")) + " | " + date.substring(date.indexOf("|") + 1);
                // The hour is read from the part after "|", skipping its first character and
                // stopping at the first ":". For a part such as " 14:30", that is substring(1, 3),
                // "14", so hour is 14.
                int hour = Integer.parseInt(date.substring(date.indexOf("|") + 1).substring(1, date.substring(date.indexOf("|") + 1).indexOf(":")));
                // Hours 12 and above get one suffix and smaller hours get the other, since the
                // header has no other marker for the half of the day.
                if (hour >= 12) {
                    header += " بعد از ظهر";
                } else {
                    header += " قبل از ظهر";
                }

                time.setText(Utilities.toPersianNumber(header));
            }
        } catch (NullPointerException nex) {
            nex.printStackTrace();
        }
        ((TextView) findViewById(R.id.title)).setTypeface(iransansBold);
        // The toolbar's own title is blanked; the separate title TextView styled above carries the
        // heading.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        ImageView backIcon = findViewById(R.id.back_icon);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed rather than finish so that unsaved edits trigger
                // the save dialog.
                WillActivity.this.onBackPressed();
            }
        });

        final ImageView edtiIcon = findViewById(R.id.edit_icon);

        edtiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    // Entering edit mode: the icon becomes the save icon and every row becomes
                    // editable, then a full refresh rebinds all rows.
                    if (isEdit) {
                        isEdit = false;
                        edtiIcon.setImageResource(R.mipmap.save_icon);
                        for (int i = 0; i < willItemAdapter.willItems.size(); i++) {
                            willItemAdapter.willItems.get(i).setEditable(true);
                        }
                        willItemAdapter.notifyDataSetChanged();
                    } else {
                        // Leaving edit mode saves. Rows are made read-only first, so the JSON
                        // uploaded and cached below records them as not editable.
                        isEdit = true;
                        for (int i = 0; i < willItemAdapter.willItems.size(); i++) {
                            willItemAdapter.willItems.get(i).setEditable(false);
                        }
                        willItemAdapter.notifyDataSetChanged();
                        // The server expects "token " plus the stored token, and any double quotes
                        // in the result are removed.
                        String token = "token " + PrefUtils.getFromPrefs(WillActivity.this, "__USER_TOKEN__", "");
                        if (token.contains("\"")) {
                            token = token.replaceAll("\"", "");
                        }
                        // The whole row list goes up as one JSON string. The response is only
                        // logged, and the local save below runs without waiting for it.
                        khorshidService.addWill(token, new Gson().toJson(willItemAdapter.willItems)).enqueue(new Callback<WillResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<WillResponse> call, @NonNull Response<WillResponse> response) {
                                Log.e("res", String.valueOf(response));
                            }

                            @Override
                            public void onFailure(@NonNull Call<WillResponse> call, @NonNull Throwable t) {
                                Log.e("res", String.valueOf(t));
                            }
                        });
                        // The current time is stored as "will_date" so that the next onCreate
                        // shows the same header without asking the server.
                        String date = Utilities.getIso8601Date();
                        Paper.book().write("will_date", date);

                        String date1 = Utilities.getDate(date, false);
                        String header = date1.substring(0, date1.indexOf("|")) + " | " + date1.substring(date1.indexOf("|") + 1);
                        int hour = Integer.parseInt(date1.substring(date1.indexOf("|") + 1).substring(1, date1.substring(date1.indexOf("|") + 1).indexOf(":")));
                        if (hour >= 12) {
                            header += " بعد از ظهر";
                        } else {
                            header += " قبل از ظهر";
                        }

                        time.setText(Utilities.toPersianNumber(header));

                        // The rows are cached in the same form onCreate expects: encrypted JSON
                        // with the lock on, a plain list otherwise.
                        if (PrefUtils.getFromPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false").equals("true")) {
                            try {
                                String str = AESCrypt.encrypt(getIntent().getStringExtra("pass"), new Gson().toJson(willItemAdapter.willItems));
                                Paper.book().write("will_text", str);
                            } catch (GeneralSecurityException e) {
                                Paper.book().write("will_text", willItemAdapter.willItems);
                                PrefUtils.saveToPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Paper.book().write("will_text", willItemAdapter.willItems);
                        }

                        edtiIcon.setImageResource(R.mipmap.edit_icon);
                        // Hides the soft keyboard from whatever view still has focus after saving.
                        View view = getCurrentFocus();
                        if (view != null) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs for both branches above, so each mode switch is followed by the 500 ms
                    // tap lock.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clicked = false;
                        }
                    }, 500);
                }
            }
        });

        // Hides the keyboard if a view already has focus when the screen opens.
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the stored will for the user's token, shows it, and caches both rows and date in the
     * same form the save paths write. Every failure path, including an HTTP error, a network error
     * or an exception while handling the body, falls back to 40 blank rows.
     */
    private void getWills() {
        String token = "token " + PrefUtils.getFromPrefs(WillActivity.this, "__USER_TOKEN__", "");
        if (token.contains("\"")) {
            token = token.replaceAll("\"", "");
        }
        khorshidService.getWill(token).enqueue(new Callback<WillResponse>() {
            @Override
            public void onResponse(@NonNull Call<WillResponse> call, @NonNull Response<WillResponse> response) {
                Log.e("res", String.valueOf(response));
                if (response.isSuccessful()) {
                    Log.e("res", String.valueOf(response.body()));
                    try {
                        // The response content is itself a JSON array string of WillItem, parsed a
                        // second time here.
                        List<WillItem> willItems = Arrays.asList(new Gson().fromJson(response.body().getContent(), WillItem[].class));

                        // With an empty array, willItems is pointed at the adapter's list after
                        // the 40 blank rows are added, so the blank rows are what get cached
                        // below.
                        if (new ArrayList<WillItem>(willItems).size() == 0) {
                            for (int i = 0; i < 40; i++) {
                                willItemAdapter.addItem();
                            }
                            willItems = willItemAdapter.willItems;
                        } else {
                            willItemAdapter.setWillItems(willItems);
                        }
                        // Needed because this callback runs after the adapter is already attached
                        // to the RecyclerView.
                        willItemAdapter.notifyDataSetChanged();

                        // Same header format and hour parsing as in onCreate, but based on the
                        // server's creation time, which is then cached as "will_date".
                        String date = Utilities.getDate(response.body().getCreatedAt(), false);
                        String header = date.substring(0, date.indexOf("|")) + " | " + date.substring(date.indexOf("|") + 1);
                        int hour = Integer.parseInt(date.substring(date.indexOf("|") + 1).substring(1, date.substring(date.indexOf("|") + 1).indexOf(":")));
                        if (hour >= 12) {
                            header += " بعد از ظهر";
                        } else {
                            header += " قبل از ظهر";
                        }

                        time.setText(Utilities.toPersianNumber(header));
                        Paper.book().write("will_date", response.body().getCreatedAt());
                        // A GeneralSecurityException here stores plain rows and turns the lock
                        // off; any other exception falls to the outer catch.
                        if (PrefUtils.getFromPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false").equals("true")) {
                            try {
                                String str = AESCrypt.encrypt(getIntent().getStringExtra("pass"), new Gson().toJson(willItems));
                                Paper.book().write("will_text", str);
                                Log.e("SAVE", "safe");
                            } catch (GeneralSecurityException e) {
                                Paper.book().write("will_text", willItems);
                                PrefUtils.saveToPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false");
                            }
                        } else {
                            Paper.book().write("will_text", willItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        for (int i = 0; i < 40; i++) {
                            willItemAdapter.addItem();
                        }
                        willItemAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-2xx response also gets 40 blank rows.
                    for (int i = 0; i < 40; i++) {
                        willItemAdapter.addItem();
                    }
                    willItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<WillResponse> call, @NonNull Throwable t) {
                // A network error gets the same 40 blank rows, so the screen always has something
                // to edit.
                Log.e("RES", String.valueOf(t));
                for (int i = 0; i < 40; i++) {
                    willItemAdapter.addItem();
                }
                willItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void editWill(int position, String text, String cursor) {

        here++;

        // Example: a width of 1080 gives a limit of 77 characters per row.
        int bound = width / 14;

        // The last row is never split; its overflowing text is kept whole by the else branch.
        if (bound < text.length() && position + 1 < willItemAdapter.willItems.size()) {
            String str = text.substring(0, bound);
            String remain;
            if (str.contains(" ")) {
                // The split falls at the last space inside the limit, and that space travels with
                // the remainder. With a limit of 10 and "hello world again", str is "hello worl",
                // the row keeps "hello", and remain is " world again".
                remain = str.substring(str.lastIndexOf(" ")) + text.substring(bound);
                willItemAdapter.willItems.get(position).setText(str.substring(0, str.lastIndexOf(" ")));
            } else {
                // With no space inside the limit, the text is cut hard at the limit.
                remain = text.substring(bound);
                willItemAdapter.willItems.get(position).setText(str);
            }
            WillItem willItem = willItemAdapter.willItems.get(position + 1);
            int offset = 0;
            boolean hasInAt = false;
            // If the next row already has text, offset is set to the remainder's length, so the
            // cursor lands just after the moved text rather than at the row's end.
            if (!willItem.getText().equals("")) {
                hasInAt = true;
                offset = remain.length();
            }
            String twoText = remain + willItem.getText();
            willItem.setText(twoText);

            // With "end", focus moves from every row to the next row, following the typing.
            // Otherwise the current row is marked as focused and the cursor stays there.
            if (cursor.equals("end")) {
                for (int i = 0; i < willItemAdapter.willItems.size(); i++) {
                    willItemAdapter.willItems.get(i).setHasFocus(false);
                }
                willItem.setHasFocus(true);

                if (hasInAt) {
                    willItem.setCursor(offset);

                } else {
                    willItem.setCursor(willItem.getText().length());
                }

            } else {
                willItemAdapter.willItems.get(position).setHasFocus(true);
            }

            if (willItem.isHasFocus()) {
                willItemAdapter.willItems.get(position + 1).setCursor(willItem.getCursor());
                willItemAdapter.willItems.get(position + 1).setHasFocus(willItem.isHasFocus());
            }

            willItemAdapter.willItems.get(position + 1).setEditable(willItem.isEditable());
            willItemAdapter.willItems.get(position + 1).setText(willItem.getText());

            // Only the two affected rows are rebound.
            willItemAdapter.notifyItemChanged(position);
            willItemAdapter.notifyItemChanged(position + 1);

        } else {

            Log.e("TV2", String.valueOf(position));
            // Focus is cleared on every row and set on this one, with the cursor after the last
            // character.
            for (int i = 0; i < willItemAdapter.willItems.size(); i++) {
                willItemAdapter.willItems.get(i).setHasFocus(false);
            }
            willItemAdapter.willItems.get(position).setHasFocus(true);
            willItemAdapter.willItems.get(position).setText(text);
            willItemAdapter.willItems.get(position).setCursor(text.length());

            WillItem willItem = willItemAdapter.willItems.get(position);
            willItemAdapter.willItems.remove(position);

            willItemAdapter.willItems.add(position, willItem);
            willItemAdapter.notifyItemChanged(position);
            Log.e("TV3", String.valueOf(willItemAdapter.willItems.get(position).getCursor()));

        }
    }

    @Override
    public void onBackPressed() {
        if (!isEdit) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(WillActivity.this);
            customAlertDialog.setMessage(getResources().getString(R.string.will_save));
            customAlertDialog.setPositiveButton(getResources().getString(R.string.will_save_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEdit = true;
                    // This save writes "will_date" and "will_text" locally only, in the same
                    // encrypted or plain form as the edit icon's save, without calling addWill.
                    Paper.book().write("will_date", Utilities.getIso8601Date());
                    if (PrefUtils.getFromPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false").equals("true")) {
                        try {
                            String str = AESCrypt.encrypt(getIntent().getStringExtra("pass"), new Gson().toJson(willItemAdapter.willItems));
                            Paper.book().write("will_text", str);
                            Log.e("SAVE", "safe");
                        } catch (GeneralSecurityException e) {
                            Paper.book().write("will_text", willItemAdapter.willItems);
                            // As in the other save paths, an encryption failure falls back to
                            // plain rows and switches the lock preference off.
                            PrefUtils.saveToPrefs(WillActivity.this, "__KHALVAT_LOCK__", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Paper.book().write("will_text", willItemAdapter.willItems);
                    }
                    for (int i = 0; i < willItemAdapter.willItems.size(); i++) {
                        willItemAdapter.willItems.get(i).setEditable(false);
                    }
                    willItemAdapter.notifyDataSetChanged();
                    View view = getCurrentFocus();
                    if (view != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // isEdit is already true here, so this call takes the super branch instead of
                    // reopening the dialog.
                    onBackPressed();
                }
            });
            customAlertDialog.setNegativeButton(getResources().getString(R.string.will_save_not), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving without saving: the edits stay only in memory and are lost when the
                    // activity finishes.
                    isEdit = true;
                    WillActivity.this.onBackPressed();
                }
            });
            customAlertDialog.showDialog();
        } else {
            super.onBackPressed();
        }
    }
}
