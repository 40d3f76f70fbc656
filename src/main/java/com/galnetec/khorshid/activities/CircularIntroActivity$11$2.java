package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galnetec.khorshid.utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unsubscribe reply handler that submits no event. On success it clears the order id and
 * subscription flag before replacing the task with OnBoardingActivity and finishing. Any failure
 * only shows a toast and leaves stored state unchanged.
 */
class UnSubscribeCallback implements Callback<Object>{
    final UnSubscribeClickListener listener;

    UnSubscribeCallback(UnSubscribeClickListener unSubscribeClickListener) {
        listener = unSubscribeClickListener;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Log.e("RES", String.valueOf(response));
        if (response.isSuccessful()) {
            //todo check unsub reponse by response body
            PrefUtils.saveToPrefs(listener.activity, "__ORDER_ID__", "");
            PrefUtils.saveToPrefs(listener.activity, "__SUBSCRIBE_STATUS__", "false");
            Toast.makeText(listener.activity, "لغو اشتراک با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(listener.activity, OnBoardingActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the existing task, so back from
            // OnBoardingActivity does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            listener.activity.startActivity(intent);
            listener.activity.finish();
        } else {
            Toast.makeText(listener.activity, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Toast.makeText(listener.activity, "مشکلی پیش آمده، لطفا دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
        Log.e("RES", String.valueOf(t));
    }
}
