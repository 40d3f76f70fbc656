/*
 * Runs a two-step phone login. The phone number is checked locally and sent to the server; on
 * success a code field opens, which an incoming SMS can fill automatically. The code is then sent
 * with the phone number that loginRequest stored in userPhone, so verifyUser relies on a
 * successful loginRequest first. A successful check saves the returned token and the phone number
 * to preferences, opens the screen chosen by the "type" extra and closes this one. Both requests
 * share one loading dialog and show server errors from the "error" field of the error body.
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
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity {

    Typeface iranSans;
    KhorshidService khorshidService;
    Dialog dialog;
    RelativeLayout verifyLayout;
    TextView verifyOk;
    AppCompatEditText verifyInput;
    /**
     * type decides where a successful login leads and is also passed to sign-up; it is "none" when
     * the intent has no such extra. userPhone is set only after the server accepts the login
     * request.
     */
    String type = "none", userPhone, userName, userLastName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        khorshidService = KhorshidApiUtils.getKhorshidService();
        iranSans = Typeface.createFromAsset(getAssets(), "iransans.ttf");

        // One loading dialog is built here, then shown and dismissed around each request.
        dialog = Utilities.showLoadingDialog(ActivityLogin.this);
        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        else
            type = "none";

        verifyLayout = findViewById(R.id.verify_layout);
        verifyInput = findViewById(R.id.verify_input);
        verifyInput.setTypeface(iranSans);
        verifyOk = findViewById(R.id.verify_ok_button);
        verifyOk.setTypeface(iranSans);
        verifyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally with an alert; any non-empty text is sent
                // unchanged.
                if (verifyInput.getText().toString().isEmpty()) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivityLogin.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.verify_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();

                } else {
                    verifyUser(verifyInput.getText().toString());
                }
            }
        });

        final EditText phoneInput = findViewById(R.id.phone_input);
        phoneInput.setTypeface(iranSans);

        TextView loginButton = findViewById(R.id.login_button);
        loginButton.setTypeface(iranSans);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure: empty input, then a
                // length other than exactly 11 characters, then Utilities.phoneValidator. For
                // example, a 10-digit entry gets the not-correct alert without any network call.
                // Only input that passes all three checks is normalised with
                // get_regular_phoneNumber and sent.
                if (phoneInput.getText().toString().isEmpty()) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivityLogin.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.phone_error));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();

                } else if (phoneInput.getText().toString().equals("") ||
                        phoneInput.getText().toString().length() > 11 ||
                        phoneInput.getText().toString().length() < 11) {

                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivityLogin.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.phone_error_not_correct));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();

                } else if (!Utilities.phoneValidator(phoneInput.getText().toString())) {

                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivityLogin.this);
                    customAlertDialog.setMessage(getResources().getString(R.string.phone_error_not_correct));
                    customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                    customAlertDialog.showDialog();

                } else {
                    loginRequest(Utilities.get_regular_phoneNumber(phoneInput.getText().toString()));
                }

            }
        });

        TextView signUpButton = findViewById(R.id.sign_up_button);
        signUpButton.setTypeface(iranSans);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type extra is forwarded to sign-up, and finish removes this screen from the
                // back stack.
                Intent intent = new Intent(ActivityLogin.this, ActivitySignUp.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });


        Button ButtonForgetPass = findViewById(R.id.forget_password);
        ButtonForgetPass.setTypeface(iranSans);
        ButtonForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Sends the phone number for login. On success it keeps the number in userPhone, starts
     * listening for the code SMS and shows the verify layout. A network failure is only logged, so
     * the user sees the loading dialog close and nothing else.
     */
    private void loginRequest(final String phone) {
        dialog.show();
        khorshidService.getLoginResponse(phone).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                // The callback can arrive after the activity's window is gone, and dismissing then
                // throws. Catching here lets the response still be handled.
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (response.isSuccessful()) {
                    userPhone = phone;
                    setSMSListener();
                    verifyLayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // The error body is read as a JSON object, and an alert appears only when
                        // it has an "error" key. A body that is not JSON or cannot be read is only
                        // logged, with no alert.
                        JSONObject error = new JSONObject(response.errorBody().string());
                        if (error.has("error")) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivityLogin.this);
                            customAlertDialog.setMessage(error.getString("error"));
                            customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customAlertDialog.close();
                                        }
                                    });
                            customAlertDialog.showDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.e("REGISTER FAIL", String.valueOf(t));
            }
        });
    }


    /**
     * Binds a listener on MySMSBroadcastReceiver. For messages that contain a fixed keyword, it
     * takes a four-digit code, puts it in the code field and locks the field. Messages without the
     * keyword are ignored.
     */
    void setSMSListener() {
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Log.d("Text", messageText);
                if (messageText.contains("فعالسازی")) {
                    String cCode;
                    Pattern pattern = Pattern.compile("(\\d{4})");
                    Matcher matcher = pattern.matcher(messageText);
                    // find returns the first four consecutive digits anywhere in the text: "code
                    // 5821" gives 5821, and a longer run such as 123456 gives 1234. When there are
                    // no four digits, the field is set empty but is still locked.
                    if (matcher.find()) {
                        cCode = matcher.group(0);
                        Log.d("Text", cCode);
                    } else
                        cCode = "";
                    verifyInput.setText(cCode);
                    // The field stays disabled until a verification fails, which re-enables it.
                    verifyInput.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sends the code together with userPhone, which is still null unless loginRequest has
     * succeeded.
     */
    private void verifyUser(String smsCode) {
        dialog.show();
        khorshidService.getVerifyLoginResponse(userPhone, smsCode).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Log.e("RES", String.valueOf(response.body()));
                    verifyLayout.setVisibility(View.GONE);
                    try {
                        // The body arrives as a generic Object, so Gson turns it back into JSON
                        // text to read "token". If the token is missing, the JSONException is
                        // caught, nothing is saved, and the navigation below still runs.
                        JSONObject userObject = new JSONObject(new Gson().toJson(response.body()));
                        PrefUtils.saveToPrefs(ActivityLogin.this, "__USER_TOKEN__",
                                userObject.getString("token"));
                        PrefUtils.saveToPrefs(ActivityLogin.this, "__USER_PHONE__",
                                userPhone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Routes by type. "khalvat" opens JabeAbzarActivity with isJabeAbzar false,
                    // while "nazr", "reminder" and "will" each open their own activity. "none" or
                    // any other value opens nothing, so finish just returns to the previous
                    // screen.
                    switch (type) {
                        case "khalvat":
                            Intent jabeAbzarIntent = new Intent(ActivityLogin.this, JabeAbzarActivity.class);
                            jabeAbzarIntent.putExtra("isJabeAbzar", false);
                            startActivity(jabeAbzarIntent);
                            break;
                        case "nazr":
                            Intent nazrIntent = new Intent(ActivityLogin.this, NazrActivity.class);
                            startActivity(nazrIntent);
                            break;
                        case "reminder":
                            Intent reminderIntent = new Intent(ActivityLogin.this, ReminderListActivity.class);
                            startActivity(reminderIntent);
                            break;
                        case "will":
                            Intent willIntent = new Intent(ActivityLogin.this, WillActivity.class);
                            startActivity(willIntent);
                            break;
                        case "none":
                            break;
                    }
                    finish();

                } else {
                    // Unlocks the code field that the SMS listener may have locked, so the code
                    // can be corrected and sent again.
                    verifyInput.setEnabled(true);
                    try {
                        JSONObject error = new JSONObject(response.errorBody().string());
                        if (error.has("error")) {
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ActivityLogin.this);
                            customAlertDialog.setMessage(error.getString("error"));
                            customAlertDialog.setPositiveButton(getResources().getString(R.string.network_error_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customAlertDialog.close();
                                        }
                                    });
                            customAlertDialog.showDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                try {
                    dialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.e("REGISTER FAIL", String.valueOf(t));
            }
        });
    }

    /**
     * Back first hides the code layout and returns to the phone step; only when it is already
     * hidden does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (verifyLayout.getVisibility() == View.VISIBLE)
            verifyLayout.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }
}
