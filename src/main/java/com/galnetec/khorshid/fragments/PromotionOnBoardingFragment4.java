/*
 * Runs the confirmation step of an OTP subscription. It takes a confirmation code that the user
 * types or that is pulled from an incoming SMS, and sends it with the stored phone number to the
 * service's confirm call. The subscribe callback can also start the flow: it saves a non-empty id,
 * calls login, and on a successful login chains into confirm. The charkhooneId field is shared
 * across these paths. A successful confirm saves a subscribed flag and replaces the current
 * activity with CircularIntroActivity.
 */
package com.galnetec.khorshid.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valreto.analytics.Event;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.interfaces.MtnSubscribe;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;
import com.galnetec.khorshid.utils.autoFill.MySMSBroadcastReceiver;
import com.galnetec.khorshid.utils.autoFill.SmsListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionOnBoardingFragment4 extends Fragment implements IOnBackPressed, MtnSubscribe {
    Typeface IRANSans;
    Typeface IRANSansMedium;
    EditText confirmCodeInput ;
    FrameLayout frameLayout;
    KhorshidService khorshidService;
    /**
     * Starts empty. It is filled from preferences when the view is created, from the typed code
     * when no id is stored, or from subscribe.
     */
    String charkhooneId = "";
    /**
     * Shared by confirm and login. It is shown before each request and dismissed in that request's
     * callbacks.
     */
    Dialog loadingDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is not cancelable and ignores outside touches, so the user cannot dismiss it
        // while a request runs. Only the callbacks close it.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        View loading = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_dialog, null, false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(loading);
        loadingDialog.setCancelable(false);
        khorshidService = KhorshidApiUtils.getKhorshidService();

        IRANSans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");
        IRANSansMedium = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        ImageView topImage = view.findViewById(R.id.on_boarding_top_image);
        TextView onboardingHeader = view.findViewById(R.id.on_boarding_text);
        onboardingHeader.setTypeface(IRANSansMedium);
        frameLayout = view.findViewById(R.id.frame_layout);
        TextView cost = view.findViewById(R.id.cost);
        cost.setTypeface(IRANSans);
        TextView onBoardingInfo = view.findViewById(R.id.on_boarding_text_info);
        onBoardingInfo.setTypeface(IRANSans);
        confirmCodeInput = view.findViewById(R.id.code_input);
        confirmCodeInput.setTypeface(IRANSans);
        TextView confirmCode = view.findViewById(R.id.confirm);
        confirmCode.setTypeface(IRANSans);
        // Restores a code that the SMS listener stored earlier through Utilities.setConfirmCode,
        // for example after the view is recreated.
        if (!Utilities.getConfirmCode().equals("")){
            confirmCodeInput.setText(Utilities.getConfirmCode());
        }

        if (!PrefUtils.getFromPrefs(getActivity(), "__CHARKHONE_ID__", "").equals("")) {
            charkhooneId = PrefUtils.getFromPrefs(getActivity(), "__CHARKHONE_ID__", "");
        }

        confirmCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected. The text is not trimmed, so spaces pass
                // through to the request.
                if (confirmCodeInput.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "لطفا کد تایید را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    // without a stored id, the typed code is sent in its place
                    if (PrefUtils.getFromPrefs(getActivity(), "__CHARKHONE_ID__", "").equals("")) {
                        charkhooneId = confirmCodeInput.getText().toString();
                    }
                    confirm();
                }
            }
        });

        // If the permission is missing, the listener is not bound here. onRequestPermissionsResult
        // binds it once the user grants the request.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS},
                    103);
        } else {
            setSMSListener();
        }
    }

    /**
     * Sends an analytics event first, then calls otpSubConfirm with the normalized phone number
     * and the current charkhooneId. Both the typed-code path and login end here.
     */
    private void confirm() {
        JSONObject props = new JSONObject();
        try {
            props.put("sub_type", "submit_confirm_code");
            // A missing phone number defaults to an empty string. If put throws, the exception is
            // only printed and the event is still sent with whatever props were added.
            props.put("phone_number", PrefUtils.getFromPrefs(getActivity(), "__PHONE_NUMBER__", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Event.sendEvent(getActivity(), "", "otp", props);
        loadingDialog.show();
        khorshidService.otpSubConfirm(Utilities.get_regular_phoneNumber(PrefUtils.getFromPrefs(getActivity(),
                "__PHONE_NUMBER__", "")), charkhooneId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                // The dismiss call is wrapped so that an exception from it cannot stop the
                // response from being handled.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Log.e("RES con", new Gson().toJson(response.body()));
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // The flag save and the navigation sit inside the try. They run only when
                        // the response body serializes to a JSON object; otherwise the
                        // JSONException is printed and the user stays on this screen.
                        PrefUtils.saveToPrefs(getActivity(), "__SUBSCRIBE_STATUS__", "true");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CircularIntroActivity.class);
                        startActivity(intent);
                        // Finishing the host activity means pressing back after the intro does not
                        // return to this screen.
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any non-2xx response shows the retry toast, and no state is changed.
                    Toast.makeText(getActivity(), "مشکلی پیش آمده، لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                loadingDialog.dismiss();
                Log.e("RES fail", String.valueOf(t));
                Toast.makeText(getActivity(), "مشکلی پیش آمده، لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers a callback with MySMSBroadcastReceiver. Only messages containing either of two
     * keywords are examined for a code.
     */
    void setSMSListener() {
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Log.d("Text", messageText);
                if (messageText.contains("فعالسازی")||messageText.contains("کد")) {
                    String code = "";

                    // take the first four-digit number in the message as the code
                    Pattern pattern = Pattern.compile("(\\d{4})");
                    Matcher matcher = pattern.matcher(messageText);
                    // find returns the first run of four digits, so a longer number is cut to its
                    // first four. For example, a message carrying 572913 yields 5729.
                    if (matcher.find()) {
                        code = matcher.group(0);
                        Log.d("Text", code);
                    }
                    // When no match is found, the code stays empty. Both the stored code and the
                    // input field are then cleared.
                    Utilities.setConfirmCode(code);
                    confirmCodeInput.setText(code);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment machinery to add the view to
        // the container.
        return getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_4_new, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press by hiding the frame layout. Otherwise it returns
        // false so the host handles the press.
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 103: {
                // Only the first permission and its result are checked, matching the single
                // permission requested in onViewCreated.
                if (permissions[0].equals(Manifest.permission.RECEIVE_SMS)) {
                    // RECEIVE_SMS granted, start listening for the code SMS
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setSMSListener();
                    }
                }
            }
        }
    }

    @Override
    public void subscribe(String result) {
        // An empty result is ignored, leaving both preferences and charkhooneId unchanged.
        if (!result.equals("")) {
            // The id is written to preferences before login, so a later onViewCreated will read it
            // back.
            PrefUtils.saveToPrefs(getActivity(), "__CHARKHONE_ID__", result);
            charkhooneId = result;
            login();
            Log.e("RES", "subc");

        }
    }

    /**
     * Calls otpSub with the normalized phone number. On any successful response it then calls
     * confirm, which sends the id set by subscribe.
     */
    void login() {
        loadingDialog.show();
        Log.e("RES", "login");
        khorshidService.otpSub(Utilities.get_regular_phoneNumber(PrefUtils.getFromPrefs(getActivity(),
                "__PHONE_NUMBER__", ""))).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Log.e("RES login", new Gson().toJson(response.body()));
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // For a body like {"is_new": true}, the sign-up flag is set. If the key is
                        // missing, a JSONException is thrown and printed, and the flag is left as
                        // it was.
                        boolean isNew = jsonObject.getBoolean("is_new");
                        if (isNew) Utilities.setNeedSignUp(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This call sits outside the try, so confirm runs even when parsing is_new
                    // fails.
                    confirm();
                } else {
                    Toast.makeText(getActivity(), "مشکلی پیش آمده، لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES fail", String.valueOf(t));
                // A network failure dismisses the dialog and shows the retry toast, and confirm is
                // not called.
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), "مشکلی پیش آمده، لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
