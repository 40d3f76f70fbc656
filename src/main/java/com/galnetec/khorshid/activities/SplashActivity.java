/*
 * Starts the membership check as soon as the splash layout is set, and routes on its answer. A
 * positive status with a stored non-empty order id saves "true" as the subscribe status and opens
 * CircularIntroActivity. Any other answer saves "false" and opens OnBoardingActivity. A failure
 * callback starts the same check again. checkSub is a separate server path that reads
 * data.Subscribed from its response and routes in the same two ways.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.charkhoone.CheckMembership;
import com.galnetec.khorshid.interfaces.GetMemberShipStatus;
import com.galnetec.khorshid.interfaces.GetMemberShipStatusFailure;
import com.galnetec.khorshid.network.KhorshidApiUtilsSecond;
import com.galnetec.khorshid.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Waits for a membership result, then opens CircularIntroActivity or OnBoardingActivity and finishes, so
 * the splash is not left on the back stack.
 */
public class SplashActivity extends AppCompatActivity implements GetMemberShipStatus,GetMemberShipStatusFailure {

    /**
     * Number of failed checkSub calls so far; onFailure compares it with 3.
     */
    int retry = 0;

    /**
     * Compared with "false" in checkSub's failure path, together with the retry count.
     */
    String mtnStatus = "not_set";
    String otpStatus = "not_set";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("test", "khorshid_myket");
        setContentView(R.layout.activity_splash);

        Log.i("test", "khas2s");
        // The activity is passed as the context and as both callback targets, so the result comes
        // back to getStatus or getStatusFail.
        CheckMembership.checkMembership(this,this,this);
    }


    private void checkSub() {
        // Sends the stored phone number, or an empty string when none is saved.
        Call<Object> checkSub = KhorshidApiUtilsSecond.getKhorshidService().checkSub(PrefUtils.getFromPrefs(this, "__PHONE_NUMBER__", ""));
        checkSub.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("RES", String.valueOf(response));
                if (response.isSuccessful()) {
                    try {
                        // The untyped body is turned back into JSON text with Gson and reparsed,
                        // so its fields can be read by key; a body without "data" leads nowhere.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.has("data")) {
                            String condition = String.valueOf(jsonObject.getJSONObject("data").getString("Subscribed"));
                            // Exact match only: "True" opens the intro, while any other value such
                            // as "False" or "true" goes to onboarding.
                            if (condition.equals("True")) {
                                PrefUtils.saveToPrefs(SplashActivity.this, "__SUBSCRIBE_STATUS__", "true");
                                Intent starActivity = new Intent(SplashActivity.this, CircularIntroActivity.class);
                                startActivity(starActivity);
                                finish();
                            } else {
                                PrefUtils.saveToPrefs(SplashActivity.this, "__SUBSCRIBE_STATUS__", "false");
                                Intent starActivity = new Intent(SplashActivity.this, OnBoardingActivity.class);
                                startActivity(starActivity);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("RES", String.valueOf(t));
                // Goes to onboarding only when retry has reached 3 and mtnStatus is "false"; every
                // other failure increments retry and calls checkSub again.
                if (retry == 3 && mtnStatus.equals("false")) {
                    Intent starActivity = new Intent(SplashActivity.this, OnBoardingActivity.class);
                    startActivity(starActivity);
                    finish();
                } else {
                    retry++;
                    checkSub();
                }
            }
        });
    }


    @Override
    public void getStatus(boolean membershipStatus) {
        Log.i("test", "khassdddddddd");
        // Both conditions are required; a positive status with no saved order id still goes to
        // onboarding.
        if (membershipStatus && !PrefUtils.getFromPrefs(this, "__ORDER_ID__", "").equals("")) {
            PrefUtils.saveToPrefs(this, "__SUBSCRIBE_STATUS__", "true");
            Intent startActivity = new Intent(this, CircularIntroActivity.class);
            startActivity(startActivity);
            finish();
        } else {
            PrefUtils.saveToPrefs(this, "__SUBSCRIBE_STATUS__", "false");
            Intent startActivity = new Intent(this, OnBoardingActivity.class);

            startActivity(startActivity);
            finish();
        }
    }

    @Override
    public void getStatusFail(String message) {
        // Each failure message restarts the whole check with the same callbacks.
        CheckMembership.checkMembership(this, this, this);
    }
}
