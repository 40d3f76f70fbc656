/*
 * Runs an onboarding step that reads a phone number, checks and normalizes it, saves it under
 * "__PHONE_NUMBER__" and, for an Irancell number, starts membership through GetMembership with
 * this fragment as the subscribe callback. An OTP flow reads that saved number back: sub() asks
 * the server to send a code and reveals confirmLayout on success, and confirmOtp() sends the
 * entered code and, on success, records the subscription and restarts into CircularIntroActivity.
 * Each network call retries itself on failure up to a counter limit, then offers a retry dialog.
 * The back key hides the confirm layout first, and the SMS listener can fill the code field
 * automatically.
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
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidApiUtilsSecond;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Regex;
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

public class PromotionOnBoardingFragment4Old extends Fragment implements IOnBackPressed, MtnSubscribe {
    /**
     * Font loaded from assets in onViewCreated and applied to the text, button and input views.
     */
    Typeface iransans;
    KhorshidService khorshidService;
    /**
     * Normalized phone number set by the OK button before doSub() runs; doSub() reads it again
     * after a permission grant.
     */
    String number;
    boolean mIsPremium = false;
    EditText code;
    RelativeLayout confirmLayout;
    /**
     * Consecutive network failures of sub(); at 3 the automatic retries stop and a dialog is shown
     * instead.
     */
    int retrySub = 0;
    /**
     * Consecutive network failures of confirmOtp(), handled the same way as retrySub; the retry
     * buttons reset it to 0.
     */
    int retryConfirm = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");

        // Service from KhorshidApiUtils; the OTP calls below use KhorshidApiUtilsSecond instead.
        khorshidService = KhorshidApiUtils.getKhorshidService();

        ImageView top = (ImageView) view.findViewById(R.id.on_boarding_top_image);
        ImageView mid = (ImageView) view.findViewById(R.id.on_boarding_mid_image);
        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.background);
        TextView text = (TextView) view.findViewById(R.id.on_boarding_text);
        text.setTypeface(iransans);



        try {
            SpannableString wordtoSpan = new SpannableString(text.getText().toString());
            // Colors the phrase from its first occurrence over 14 chars, its length with the
            // zero-width non-joiner. If the phrase is absent, indexOf gives -1, so setSpan gets
            // start -1 and end 13, throws, and the catch leaves the text unstyled.
            wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), text.getText().toString().indexOf("تمامی سرویس‌ها"), text.getText().toString().indexOf("تمامی سرویس‌ها") + 14, 0);
            text.setText(wordtoSpan);
        }
        catch (Exception e){
            e.printStackTrace();
        }


        TextView ok = (TextView) view.findViewById(R.id.ok_button);
        ok.setTypeface(iransans);


        final EditText input = (EditText) view.findViewById(R.id.number_input);
        input.setTypeface(iransans);

        input.setHint("۰۹۳********");


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast; nothing is saved or sent.
                if(input.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "لطفا شماره تلفن خود را وارد کنید.", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Validation runs on the raw input, before the 98 prefix is rewritten below.
                    if(Utilities.get_regular_phoneNumber(input.getText().toString()).equals("not_valid")){
                        Toast.makeText(getActivity(), "شماره تلفن نامعتبر می‌باشد.", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        number = input.getText().toString();

                        // Turns the international form into the local one, e.g. "989121234567"
                        // becomes "9121234567" and then "09121234567".
                        if (number.startsWith("98")) {
                            number = number.substring(2);
                            number = "0" + number;
                        }

                        doSub();
                    }

                }
            }
        });
    }

    /**
     * Uses the field number, so it must be set by the OK button before this runs, including the
     * rerun from the permission callback.
     */
    private void doSub() {
        Log.d("RESULT", String.valueOf(number));
        Log.d("RESULT", String.valueOf(Regex.getIRANCELL()));
        // The operator is detected from the normalized form of the number.
        int operator = new Regex().getOperator(Utilities.get_regular_phoneNumber(number));

        // Saved before the operator check, so sub() and confirmOtp() read this number even when
        // the operator is not Irancell.
        PrefUtils.saveToPrefs(getActivity(),"__PHONE_NUMBER__",number);

        // Only Irancell numbers continue to membership; any other operator is logged and the flow
        // stops here.
        if (operator == Regex.getIRANCELL()) {
               Log.d("RESULT", "mtn");
                GetMembership.getMembership(getActivity(),getActivity(),this);
        } else {
            Log.d("RESULT", "IRN");
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("RES", String.valueOf(grantResults));
        Log.e("RES", String.valueOf(requestCode));
        // Acts only on request code 103 and non-empty arrays, because a cancelled request can
        // deliver empty arrays that would make the indexing below throw.
        if(requestCode == 103 && permissions.length > 0 && grantResults.length > 0){
            // Only the first permission is checked; doSub() reruns when RECEIVE_SMS was granted.
            if (permissions[0].equals(Manifest.permission.RECEIVE_SMS)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                doSub();
            }
        }
    }

    /**
     * Sends the saved phone number and the text of the code field; the counter retryConfirm
     * decides between a silent retry and the dialog.
     */
    final void confirmOtp() {
        KhorshidApiUtilsSecond.getKhorshidService().otpSubConfirm(PrefUtils.getFromPrefs(getActivity(),"__PHONE_NUMBER__",""),code.getText().toString()).enqueue(new Callback<Object>() {
           @Override
           public void onResponse(Call<Object> call, Response<Object> response) {
               Log.e("RES", String.valueOf(response));

               if (response.isSuccessful()) {
                   try {
                       // Gson turns the untyped body back into JSON text so org.json can parse it;
                       // a parse error falls into the catches and skips the navigation below.
                       JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                       PrefUtils.saveToPrefs(getActivity(), "__ORDER_ID__", "1");
                       PrefUtils.saveToPrefs(getActivity(), "__SUBSCRIBE_STATUS__", "true");

                       Intent intent = new Intent(getActivity(), CircularIntroActivity.class);
                       // Clearing the task means Back from the intro activity does not return to
                       // this onboarding screen.
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       getActivity().startActivity(intent);
                       getActivity().finish();

                   } catch (JSONException e) {
                       e.printStackTrace();
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               } else {
                   // Any non-2xx reply is treated as a wrong code, with no retry.
                   Toast.makeText(getActivity(), "کد تایید نامعتبر", Toast.LENGTH_SHORT).show();
               }
           }

           @Override
           public void onFailure(Call<Object> call, Throwable t) {
               Log.e("RES", String.valueOf(t));

               // With the counter starting at 0, failures raise it to 1, 2 and 3 with a new call
               // each time, so the fourth failure in a row shows the dialog.
               if (retryConfirm == 3) {
                   final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());

                   customAlertDialog.setMessage("پاسخی از سمت سرویس دهنده دریافت نشد، دوباره امتحان کنید.");
                   customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Resetting before the call gives the user another three automatic
                           // retries.
                           retryConfirm = 0;
                           confirmOtp();
                           customAlertDialog.close();
                       }
                   });
                   customAlertDialog.setNegativeButton("بعدا", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           customAlertDialog.close();
                       }
                   });
                   customAlertDialog.showDialog();
               } else {
                   retryConfirm++;
                   confirmOtp();
               }
           }
       }
    );
    }

    /**
     * Requests an OTP for the saved number; the code entry layout appears only when the reply has
     * "success" set to true.
     */
    private void sub() {
        KhorshidApiUtilsSecond.getKhorshidService().otpSub(PrefUtils.getFromPrefs(getActivity(),"__PHONE_NUMBER__","")).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));

                if(response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A missing or false "success" leaves the confirm layout hidden without
                        // any message.
                        if(jsonObject.has("success") && jsonObject.getBoolean("success")){
                            confirmLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES", String.valueOf(t));

                // Same counting as confirmOtp(): the initial call plus three automatic retries,
                // then the dialog.
                if (retrySub == 3) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());

                    customAlertDialog.setMessage("پاسخی از سمت سرویس دهنده دریافت نشد، دوباره امتحان کنید.");
                    customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retrySub = 0;
                            sub();
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.setNegativeButton("بعدا", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
        return getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_4old, container, false);
    }

    /**
     * Returning true tells the host the press was consumed; false lets it handle Back as usual.
     */
    @Override
    public boolean onBackPressed() {
        Log.e("BACK","PRESS");
        // The null check covers the case where the layout was never assigned.
        if(confirmLayout != null && confirmLayout.getVisibility() == View.VISIBLE){
            confirmLayout.setVisibility(View.GONE);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Registers a static listener with MySMSBroadcastReceiver that fills and locks the code field
     * from matching incoming messages.
     */
    void setSMSListener() {
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                String code = "";
                // Messages without the keyword are ignored and leave the field as it is.
                if (messageText.contains("فعالسازی")) {
                    // the activation code is the first four-digit run in the message
                    Pattern pattern = Pattern.compile("(\\d{4})");
                    Matcher matcher = pattern.matcher(messageText);

                    if (matcher.find()) {
                        // Group 0 is the whole match, e.g. a text containing "code 4821" gives
                        // "4821".
                        code = matcher.group(0);
                    }
                    // If the keyword appears but no four-digit run does, code stays "" and the
                    // field is cleared and disabled.
                    PromotionOnBoardingFragment4Old.this.code.setText(code);
                    PromotionOnBoardingFragment4Old.this.code.setEnabled(false);
                }
            }
        });

    }


    /**
     * MtnSubscribe callback; a non-empty number records an Amaroid page-view event named
     * "subscribe".
     */
    @Override
    public void subscribe(String number) {
        if (!number.equals("")) {
            Amaroid.getInstance().submitEventPageView(getActivity(), "subscribe");
        }
    }

    /**
     * Click handler doing what the dialog's retry button does: it resets retryConfirm to 0 and
     * calls confirmOtp() again through the fragment reference it holds.
     */
    static class ConfirmOtpAgainListener implements View.OnClickListener {
        final PromotionOnBoardingFragment4Old fragment;

        ConfirmOtpAgainListener(PromotionOnBoardingFragment4Old fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            this.fragment.retryConfirm = 0;
            this.fragment.confirmOtp();
        }
    }
}
