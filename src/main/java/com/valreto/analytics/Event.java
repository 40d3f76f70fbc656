package com.valreto.analytics;

import android.content.Context;
import android.util.Log;

import com.valreto.analytics.network.ApiUtils;
import com.valreto.analytics.network.NetworkService;
import com.valreto.analytics.network.event.EventResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Event {
    /**
     * This method makes an api call to add client device event with json detail obj.
     *
     * @param context  --> Application context
     * @param eventUrl --> Event Url
     * @param eventType --> Event Type
     * @param detail --> User detail With JSON format
     */
    public static void sendEvent(Context context, String eventUrl, String eventType, JSONObject detail) {
        NetworkService mService = ApiUtils.getNetworkService(context);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("detail", detail);
            postParam.put("client", Client.getClient(context));
            postParam.put("type", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mService.senEvent(eventUrl, Utils.encrypt(postParam.toString())).enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
            }
        });
    }

    /**
     * This method makes an api call to add client device event
     *
     * @param context  --> Application context
     * @param eventUrl --> Event Url
     * @param eventType --> Event Type
     */
    public static void sendEvent(Context context, String eventUrl, String eventType) {
        NetworkService mService = ApiUtils.getNetworkService(context);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("client", Client.getClient(context));
            postParam.put("type", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mService.senEvent(eventUrl, Utils.encrypt(postParam.toString())).enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                Log.d("Response",response.message());
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
                Log.e("Error",String.valueOf(t.getMessage()));
            }
        });
    }
}
