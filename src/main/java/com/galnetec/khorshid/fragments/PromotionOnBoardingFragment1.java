/*
 * Collects and validates a phone number as the first promotion onboarding step, then routes the
 * user by the operator code that Regex.getOperator derives from the normalized number.
 * onViewCreated resets the stored confirm code and id, builds a blocking loading dialog and wires
 * the confirm button. An IRANCELL number advances at once, while MCI and TCI numbers go through
 * login, which requests an OTP subscription from KhorshidService. After a successful request the
 * flow waits for the RECEIVE_SMS permission when it is missing, using request code 103 so
 * onRequestPermissionsResult can finish the step. setSMSListener then fills the confirm code from
 * incoming SMS text, and the outcomes are reported as otp analytics events.
 */
package com.galnetec.khorshid.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valreto.analytics.Event;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.charkhoone.GetMembership;
import com.galnetec.khorshid.interfaces.MtnSubscribe;
import com.galnetec.khorshid.interfaces.NextPage;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Regex;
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

public class PromotionOnBoardingFragment1 extends Fragment implements MtnSubscribe  {
    /**
     * Callback that moves the pager forward. It must be set through setNextPage before the button
     * is clicked or a login response arrives, because every path that advances dereferences it
     * without a null check.
     */
    NextPage nextPage;
    Typeface iransans;
    Typeface iransansBold;
    KhorshidService khorshidService;
    Dialog loadingDialog;
    EditText phoneNumber;
    /**
     * Last non-empty id passed to subscribe; the same value is also kept in prefs under
     * __CHARKHONE_ID__.
     */
    String charkhooneId = "";
    public void setNextPage(NextPage nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        JSONObject data = new JSONObject();
        try {
            data.put("sub_type","enter_on_boardings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Event.sendEvent(getActivity(),"","otp",data);

        // Clears any confirm code and stored id left from an earlier run, so the SMS listener and
        // the later steps start from empty values.
        Utilities.setConfirmCode("");
        PrefUtils.saveToPrefs(getActivity(),"__CHARKHONE_ID__","");
        loadingDialog = new Dialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater mInflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.loading_dialog, null, false);
        // The title feature has to be requested before setContentView or the dialog throws; the
        // dialog is made non-cancelable so the user cannot dismiss it while the OTP call is in
        // flight.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(mView);
        loadingDialog.setCancelable(false);

        khorshidService = KhorshidApiUtils.getKhorshidService();
        iransans = Typeface.createFromAsset(getActivity().getAssets(),  "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        ImageView topImage = (ImageView) view.findViewById(R.id.on_boarding_top_image);

        TextView tvOnBoardingText = (TextView) view.findViewById(R.id.on_boarding_text);
        tvOnBoardingText.setTypeface(iransansBold);

        TextView tvOnBoardingTextWelcome = (TextView) view.findViewById(R.id.on_boarding_text_welcome);
        tvOnBoardingTextWelcome.setTypeface(iransansBold);

        TextView tvOnBoardingTextInfo = (TextView) view.findViewById(R.id.on_boarding_text_info);
        tvOnBoardingTextInfo.setTypeface(iransans);

        phoneNumber = (EditText) view.findViewById(R.id.number_input);
        phoneNumber.setTypeface(iransans);

        TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setTypeface(iransans);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICK",phoneNumber.getText().toString());
                // Checks run in order: empty text first, then the normalizer's not_valid marker,
                // then an operator lookup that can still reject a well-formed number.
                if (phoneNumber.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "لطفا شماره تلفن خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else if (Utilities.get_regular_phoneNumber(phoneNumber.getText().toString()).equals("not_valid")) {
                    Toast.makeText(getActivity(), "شماره تلفن نامعتبر می‌باشد.", Toast.LENGTH_SHORT).show();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("sub_type","wrong_phone_number");
                        data.put("input",phoneNumber.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Event.sendEvent(getActivity(),"","otp",data);
                }else {
                    // The raw input is saved here because login reads the number back from prefs
                    // rather than from the field, and later onboarding pages read it for their
                    // events.
                    PrefUtils.saveToPrefs(getActivity(),"__PHONE_NUMBER__",phoneNumber.getText().toString());
                    Regex rgx = new Regex();
                    int operator = rgx.getOperator(Utilities.get_regular_phoneNumber(phoneNumber.getText().toString()));
                    if (operator == Regex.getError()) {
                        Toast.makeText(getActivity(), "شماره تلفن نامعتبر می‌باشد.", Toast.LENGTH_SHORT).show();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("sub_type","wrong_phone_number");
                            data.put("input",phoneNumber.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Event.sendEvent(getActivity(),"","otp",data);
                    } else {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("sub_type","submit_phone_number");
                            data.put("phone_number",phoneNumber.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Event.sendEvent(getActivity(),"","otp",data);


                        // Only IRANCELL skips the OTP request. MCI and TCI both call login, and
                        // any other operator code is just logged, leaving the user on this page.
                        if (operator == Regex.getIRANCELL()){
                            nextPage.NextPage();
                        } else if (operator == Regex.getMCI()) {
                            login();
                        } else if (operator == Regex.getTCI()) {
                            login();
                        } else {
                            Log.e("CLICK",String.valueOf(operator));
                        }
                    }
                }
            }
        });
    }

    public void subscribeMtn() {
        GetMembership.getMembership(getActivity(), getActivity(), this);
    }

    /**
     * Completes the path started in login when RECEIVE_SMS was missing. The listener is bound only
     * if request 103 returned a grant for that permission, but the page advances for any result,
     * so a denial still moves on without SMS autofill.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Arrays are empty when the permission request was interrupted
        if (requestCode == 103 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.RECEIVE_SMS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setSMSListener();
        }

        nextPage.NextPage();
    }

    /**
     * Sends the normalized stored number to otpSub asynchronously with the loading dialog shown,
     * and both callbacks dismiss it. A successful response either requests RECEIVE_SMS, deferring
     * the page change to onRequestPermissionsResult, or binds the SMS listener and advances right
     * away. A non-successful response only closes the dialog and stays on this page; a network
     * failure also shows a retry toast.
     */
    void login() {
        loadingDialog.show();
        Log.e("RES","login");
        Call<Object> call = khorshidService.otpSub(Utilities.get_regular_phoneNumber(PrefUtils.getFromPrefs(getActivity(),"__PHONE_NUMBER__","")));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> rawResponse) {
                Log.e("RES",String.valueOf(rawResponse));
                loadingDialog.dismiss();
                if (rawResponse.isSuccessful()) {
                    Log.e ("RES login", new Gson().toJson(rawResponse.body()));
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS)
                            != PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 103);
                    }else {
                        setSMSListener();
                        nextPage.NextPage();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES fail",String.valueOf(t));
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), "مشکلی پیش آمده، لطفا مجددا تلاش کنید.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds a listener on MySMSBroadcastReceiver that stores the first four-digit code from any
     * SMS containing either of two Persian keywords.
     */
    void setSMSListener(){
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Log.d("Text",messageText);
                if (messageText.contains("فعالسازی") || messageText.contains("کد")){
                    String code = "";
                    // find takes the first four consecutive digits anywhere in the text: a message
                    // containing 123456 yields 1234, and a matching message without four digits
                    // stores an empty code.
                    Pattern p = Pattern.compile("(\\d{4})");
                    Matcher m = p.matcher(messageText);
                    if(m.find())
                    {
                        code = m.group(0);
                        Log.d("Text",code);
                    }
                    Utilities.setConfirmCode(code);
                }
            }
        });
    }

    /**
     * MtnSubscribe callback. An empty id is ignored; otherwise the id is persisted, kept in the
     * field, and the page advances.
     */
    @Override
    public void subscribe(String charkhooneId) {
        if (!charkhooneId.equals("")) {
            PrefUtils.saveToPrefs(getActivity(),"__CHARKHONE_ID__",charkhooneId);
            this.charkhooneId = charkhooneId;
            nextPage.NextPage();
            Log.e("RES","subc");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_1_new, container, false);
    }
}
