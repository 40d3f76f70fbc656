/*
 * Registers a new user in two server steps: the form sends a name and phone to the sign-up
 * endpoint, then a one-time code is sent with that phone to the verify endpoint. Sign-up success
 * stores the phone, reveals the verification panel and binds an SMS listener that can fill in the
 * code. Verification success saves the returned token and the user's fields to preferences, then
 * opens the screen chosen by the "type" intent extra and closes this one. One loading dialog is
 * shared by both requests, and verifyUser depends on userPhone having been set by a successful
 * sign-up first.
 */
package com.galnetec.khorshid.activities.authetnication;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.JabeAbzarActivity;
import com.galnetec.khorshid.activities.NazrActivity;
import com.galnetec.khorshid.activities.ReminderListActivity;
import com.galnetec.khorshid.activities.WillActivity;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.galnetec.khorshid.utils.autoFill.MySMSBroadcastReceiver;
import com.galnetec.khorshid.utils.autoFill.SmsListener;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity {
    /**
     * Obtained once in onCreate and used by both signUpRequest and verifyUser.
     */
    KhorshidService khorshidService;

    /**
     * A single loading dialog that each request shows before enqueueing and that every callback
     * dismisses.
     */
    Dialog dialog;
    /**
     * Destination key read in onCreate and switched on after verification; "none", or any value
     * the switch does not list, starts no activity, so the screen only finishes.
     */
    String type = "none";
    Typeface iranSans;

    /**
     * Hidden until sign-up succeeds; its visibility also decides what the back button does in
     * onBackPressed.
     */
    RelativeLayout verifyLayout;
    String userName = "";

    String userLastName = "";


    AppCompatEditText verifyInput;
    /**
     * Assigned only in the sign-up success callback with the normalized number, so it stays null
     * until a sign-up has gone through.
     */
    String userPhone;

    TextView verifyOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);

        dialog = Utilities.showLoadingDialog(ActivitySignUp.this);
        khorshidService = KhorshidApiUtils.getKhorshidService();

        iranSans = Typeface.createFromAsset(getAssets(), "iransans.ttf");


        // Without the extra the default "none" is kept, so a verified user just returns to the
        // previous screen.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        } else
            type = "none";

        final EditText usernameInput = (EditText) findViewById(R.id.usernameInput);
        usernameInput.setTypeface(iranSans);

        final EditText userFamilyNameInput = (EditText) findViewById(R.id.userFamilyNameInput);
        userFamilyNameInput.setTypeface(iranSans);

        final EditText phoneInput = (EditText) findViewById(R.id.phone_input);
        phoneInput.setTypeface(iranSans);


        // verification code layout
        verifyLayout = (RelativeLayout) findViewById(R.id.verify_layout);
        verifyInput = (AppCompatEditText) findViewById(R.id.verify_input);
        verifyInput.setTypeface(iranSans);


        verifyOk = (TextView) findViewById(R.id.verify_ok_button);
        verifyOk.setTypeface(iranSans);
        verifyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty code shows an alert and sends nothing; any other text is sent exactly
                // as typed.
                if (verifyInput.getText().toString().isEmpty()) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.verify_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } else
                    verifyUser(verifyInput.getText().toString());
            }
        });


        TextView signup_btn = (TextView) findViewById(R.id.sign_up_button);
        signup_btn.setTypeface(iranSans);
        signup_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows its own alert and
                // stops the submit. The family name is never checked, so it may be empty.
                if (usernameInput.getText().toString().isEmpty()) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.username_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();


                } else if (phoneInput.getText().toString().isEmpty()) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.phone_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();

                        }
                    });
                    customAlertDialog.showDialog();
                } else if (phoneInput.getText().toString().equals("") ||
                        phoneInput.getText().toString().length() > 11 ||
                        phoneInput.getText().toString().length() < 11) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.phone_error_not_correct));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();

                        }
                    });
                    customAlertDialog.showDialog();
                } else if (!Utilities.phoneValidator(phoneInput.getText().toString())) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.phone_error_not_correct));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();

                        }
                    });
                    customAlertDialog.showDialog();

                } else {


                    // The phone is normalized by get_regular_phoneNumber before sending. Both name
                    // fields are copied into members so verifyUser can save them later, but only
                    // the first name goes to the server.
                    String phone = Utilities.get_regular_phoneNumber(phoneInput.getText().toString());
                    userName = usernameInput.getText().toString();
                    userLastName = userFamilyNameInput.getText().toString();

                    signUpRequest(usernameInput.getText().toString(), phone);

                }
            }
        });


        // Opens the login screen and finishes this one, so back does not return to the sign-up
        // form.
        Button signup_goLogin_btn = (Button) findViewById(R.id.goLogin);
        signup_goLogin_btn.setTypeface(iranSans);
        signup_goLogin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySignUp.this, ActivityLogin.class);

                startActivity(intent);
                finish();
            }
        });


        Button forget_password_btn = (Button) findViewById(R.id.forget_password);
        forget_password_btn.setTypeface(iranSans);
        forget_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Bound only after sign-up succeeds, so an incoming code can be matched to the pending
     * verification; any message without the fixed keyword is ignored.
     */
    void setSMSListener() {
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                if (messageText.contains("فعالسازی")) {
                    // Takes the first run of four digits: "code 4821" yields "4821", and a longer
                    // number such as "123456" yields "1234" because find matches the first four
                    // digits.
                    Pattern p = Pattern.compile("(\\d{4})");
                    Matcher m = p.matcher(messageText);
                    String key = "";

                    // If no four-digit run is found, the field is set to "" and left enabled.
                    if (m.find()) {
                        key = m.group(0);
                    }
                    verifyInput.setText(key);
                    // A filled code locks the field against editing; the user still has to tap the
                    // verify button to send it.
                    verifyInput.setEnabled(key.isEmpty());

                }
            }
        });
    }


    //sign up request
    private void signUpRequest(String userName, final String userPhone) {

        // The request is asynchronous; the dialog stays up until one of the two callbacks
        // dismisses it.
        dialog.show();
        Log.e("HERE","after");
        khorshidService.getSignUpResponse(userPhone, userName).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The dismiss is wrapped so that, if it throws either of these exceptions, the
                // error is logged instead of crashing the callback.
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }

                if (response.isSuccessful()) {
                    Log.e("HERE",String.valueOf(response));
                    // Saved for verifyUser, which sends this same normalized number with the code.
                    ActivitySignUp.this.userPhone = userPhone;
                    setSMSListener();
                    verifyLayout.setVisibility(View.VISIBLE);
                } else {

                    Log.d("REGISTER RES FAIL", String.valueOf(response));
                    try {
                        // The error body is read as JSON, and an alert appears only if it has an
                        // "error" key. A body without that key, or one that cannot be read or
                        // parsed, leaves the user with no message.
                        JSONObject error = new JSONObject(response.errorBody().string());

                        if (error.has("error")) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                            customAlertDialog.setMessage(error.getString("error"));
                            customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                }
                            });

                            customAlertDialog.showDialog();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
                // A network failure is only logged; no alert is shown, and the form stays as it
                // was.
                Log.d("REGISTER FAIL", String.valueOf(t));
            }
        });
    }


    //verify request
    private void verifyUser(String key) {
        // Sends the code together with userPhone, the number stored from the sign-up response, not
        // the current contents of the phone field.
        dialog.show();

        khorshidService.getVerifyResponse(userPhone, key).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                Log.e("RES", String.valueOf(response));
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }

                if (response.isSuccessful())

                {
                    verifyLayout.setVisibility(View.GONE);
                    // The body is serialized back to JSON and every double quote is removed; for
                    // example, a string body abc becomes "\"abc\"" and then abc.
                    PrefUtils.saveToPrefs(ActivitySignUp.this, "__USER_TOKEN__", new Gson().toJson(response.body()).replace("\"",""));
                    // These values are stored as they stand in the fields. userName and
                    // userLastName are taken from the form when sign-up is submitted.
                    PrefUtils.saveToPrefs(ActivitySignUp.this, "__USER_NAME__", userName);
                    PrefUtils.saveToPrefs(ActivitySignUp.this, "__USER_LAST_NAME__", userLastName);
                    PrefUtils.saveToPrefs(ActivitySignUp.this, "__USER_PHONE__", userPhone);

                    // "khalvat" opens JabeAbzarActivity with isJabeAbzar set to false. The other
                    // three listed keys each open their own activity, and finish runs after the
                    // switch in every case.
                    switch (type) {
                        case "khalvat":
                            Intent jabeAbzar = new Intent(ActivitySignUp.this, JabeAbzarActivity.class);
                            jabeAbzar.putExtra("isJabeAbzar", false);
                            startActivity(jabeAbzar);
                            break;
                        case "reminder":
                            Intent reminderList = new Intent(ActivitySignUp.this, ReminderListActivity.class);
                            startActivity(reminderList);
                            break;
                        case "will":
                            Intent will = new Intent(ActivitySignUp.this, WillActivity.class);
                            startActivity(will);
                            break;
                        case "nazr":
                            Intent nazrActivity = new Intent(ActivitySignUp.this, NazrActivity.class);
                            startActivity(nazrActivity);
                            break;
                        case "none":
                            break;
                    }

                    finish();
                } else {

                    // Unlocks the field, since an auto-filled code disables it, so the user can
                    // correct a rejected code.
                    verifyInput.setEnabled(true);

                    try {

                        String error1 = response.errorBody().string();

                        JSONObject error = new JSONObject(error1);

                        if (error.has("error")) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivitySignUp.this);
                            customAlertDialog.setMessage(error.getString("error"));
                            customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

                try {
                    dialog.dismiss();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                Log.e("REGISTER FAIL", String.valueOf(t));
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The first back press only hides the verification panel, and a second one leaves the
        // screen. userPhone is kept, and a new sign-up overwrites it.
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            verifyLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
