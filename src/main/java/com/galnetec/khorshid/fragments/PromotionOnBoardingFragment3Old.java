/*
 * Phone-number step of promotional onboarding for a mobile subscription. The step checks and
 * normalizes the number the user typed, saves it in preferences under "__PHONE_NUMBER__", and
 * starts the GetMembership check with this fragment as its MtnSubscribe callback. The OTP request
 * (sub) and the code confirmation (confirmOtp) both read the number back from preferences, so it
 * must be saved before either of them runs. When a confirmation succeeds, subscription flags are
 * saved and the app restarts at CircularIntroActivity in a new task. After a transport failure
 * each call retries itself, and once its counter reaches 3 a dialog offers a manual retry.
 */
package com.galnetec.khorshid.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.charkhoone.GetMembership;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.interfaces.MtnSubscribe;
import com.galnetec.khorshid.interfaces.NextPage;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidApiUtilsSecond;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.galnetec.khorshid.utils.autoFill.MySMSBroadcastReceiver;
import com.galnetec.khorshid.utils.autoFill.SmsListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melsafen.amaroidsdk.Amaroid;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionOnBoardingFragment3Old extends Fragment implements IOnBackPressed, MtnSubscribe {

    NextPage nextPage;
    Typeface iransans;
    KhorshidService khorshidService;
    /**
     * The number as the user typed it, changed from a leading "98" to a leading "0" before it is
     * saved.
     */
    String number;
    /**
     * OTP input. confirmOtp reads its text, and the SMS listener fills it in and locks it.
     */
    EditText code;
    /**
     * Container for the code-entry step. sub() shows it, and onBackPressed hides it.
     */
    RelativeLayout confirmLayout;
    boolean mIsPremium = false;

    /**
     * Each counter counts the automatic retries of one call after transport failures. At 3, the
     * next failure opens a dialog instead of retrying. Both counters are package-private, so
     * ConfirmRetryListener can reset retryConfirm.
     */
    int retrySub = 0;
    int retryConfirm = 0;


    public void setNextPage(NextPage nextPage) {
        this.nextPage = nextPage;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");

        khorshidService = KhorshidApiUtils.getKhorshidService();

        ImageView top = view.findViewById(R.id.on_boarding_top_image);
        ImageView mid = view.findViewById(R.id.on_boarding_mid_image);
        RelativeLayout relativeLayout = view.findViewById(R.id.background);
        TextView textView = view.findViewById(R.id.on_boarding_text);
        textView.setTypeface(iransans);

        // If the phrase is not in the text, indexOf returns -1 and setSpan throws. The catch then
        // keeps the plain, uncolored text.
        try {
            SpannableString spannableString = new SpannableString(textView.getText().toString());
            // Only the first occurrence of the phrase gets the accent color.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                    textView.getText().toString().indexOf("تمامی سرویس‌ها"),
                    textView.getText().toString().indexOf("تمامی سرویس‌ها") + "تمامی سرویس‌ها".length(),
                    0);
            textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView next = view.findViewById(R.id.ok_button);
        next.setTypeface(iransans);

        EditText editText = view.findViewById(R.id.number_input);

        editText.setTypeface(iransans);

        editText.setHint("۰۹۳********");

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty check runs first, so blank input shows its own message and is never
                // passed to the validator.
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(PromotionOnBoardingFragment3Old.this.getActivity(), "لطفا شماره تلفن خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else if (Utilities.get_regular_phoneNumber(editText.getText().toString()).equals("not_valid")) {
                    Toast.makeText(PromotionOnBoardingFragment3Old.this.getActivity(), "شماره تلفن نامعتبر می‌باشد.", Toast.LENGTH_SHORT).show();
                } else {
                    number = editText.getText().toString();
                    // Normalize an international "98..." number to the local "0..." form
                    if (number.startsWith("98")) {
                        // Example: "989121234567" becomes "9121234567" after substring(2), then
                        // "09121234567".
                        number = number.substring(2);
                        number = "0" + number;
                    }

                    doSub();
                }
            }
        });

    }

    /**
     * The number is saved before the membership check because the later OTP calls read it only
     * from preferences. This fragment is passed as the MtnSubscribe argument.
     */
    private void doSub() {

        PrefUtils.saveToPrefs(getActivity(), "__PHONE_NUMBER__", number);

        Log.d("RESULT", "IRN");
        GetMembership.getMembership(getActivity(), getActivity(), this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("RES", String.valueOf(grantResults));
        Log.e("RES", String.valueOf(requestCode));
        if (requestCode == 103 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.RECEIVE_SMS)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doSub();
                }
            }

        }
    }


    /**
     * Sends the saved phone number and the typed code. The method is package-private and final so
     * ConfirmRetryListener can call it.
     */
    final void confirmOtp() {

        KhorshidApiUtilsSecond.getKhorshidService().otpSubConfirm(PrefUtils.getFromPrefs(getActivity(), "__PHONE_NUMBER__", ""), code.getText().toString()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful()) {
                    try {

                        // Any 2xx response counts as confirmed, and no field of the body is
                        // checked. A body that does not serialize to a JSON object throws here,
                        // which skips the preference writes and the navigation.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        PrefUtils.saveToPrefs(getActivity(), "__ORDER_ID__", "1");
                        PrefUtils.saveToPrefs(getActivity(), "__SUBSCRIBE_STATUS__", "true");
                        Intent intent = new Intent(getActivity(), CircularIntroActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the back stack, so Back cannot return to
                        // onboarding. finish() also closes the host activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                        getActivity().finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error response only shows a toast. Automatic retries happen only in
                    // onFailure.
                    Toast.makeText(getActivity(), "کد تایید نامعتبر", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.e("RES", String.valueOf(t));
                // Trace: the first failure happens at 0 and raises the counter to 1, then to 2,
                // then to 3. So there are three automatic retries (four attempts), and the fourth
                // failure shows the dialog.
                if (retryConfirm == 3) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                    customAlertDialog.setMessage("پاسخی از سمت سرویس دهنده دریافت نشد، دوباره امتحان کنید.");
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The counter is reset before the new call, so a manual retry gets
                            // three more automatic retries.
                            retryConfirm = 0;
                            confirmOtp();
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بعدا", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } else {
                    retryConfirm++;
                    confirmOtp();
                }

            }
        });
    }

    /**
     * Asks the server to send a code to the saved number. The confirmation layout is shown only
     * when the body has "success" set to true. A missing key, a false value or an HTTP error
     * leaves it hidden and shows no message.
     */
    private void sub() {
        KhorshidApiUtilsSecond.getKhorshidService().otpSub(PrefUtils.getFromPrefs(getActivity(), "__PHONE_NUMBER__", "")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                PromotionOnBoardingFragment3Old.this.confirmLayout.setVisibility(View.VISIBLE);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.e("RES", String.valueOf(t));
                if (retrySub == 3) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                    customAlertDialog.setMessage("پاسخی از سمت سرویس دهنده دریافت نشد، دوباره امتحان کنید.");
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A manual retry resets the counter, just as the confirmation dialog
                            // does.
                            retrySub = 0;
                            sub();
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بعدا", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                } else {
                    retrySub++;
                    sub();
                }

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return this.getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_3, container, false);
    }

    @Override
    public boolean onBackPressed() {
        Log.e("BACK",
                "PRESS");
        if (this.confirmLayout != null) {
            if (this.confirmLayout.getVisibility() == View.VISIBLE) {
                this.confirmLayout.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Registers a callback with MySMSBroadcastReceiver. Only messages that contain the activation
     * keyword are handled, and all other SMS are ignored.
     */
    void setSMSListener() {
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                if (messageText.contains("فعالسازی")) {
                    // Extract the 4-digit activation code from the SMS
                    String otp = "";
                    // find() returns the first run of four digits, so "123456" gives "1234". With
                    // no match, otp stays empty and the field is still set and disabled.
                    Pattern p = Pattern.compile("(\\d{4})");
                    Matcher m = p.matcher(messageText);
                    if (m.find()) {
                        otp = m.group(0);

                    }

                    code.setText(otp);
                    // Disabling the field keeps the user from editing the code that was filled in
                    // automatically.
                    code.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void subscribe(String isPremium) {
        if (!isPremium.equals("")) {
            Amaroid.getInstance().submitEventPageView(getActivity(), "subscribe");
        }
    }
}
