package com.valreto.analytics;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.valreto.analytics.network.ApiUtils;
import com.valreto.analytics.network.NetworkService;
import com.valreto.analytics.network.client_detail.ClientDetailResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Client {
    public static String getClient(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This method makes an api call to add client device to server with username and clientDeviceId.
     *
     * @param context  --> Application context
     * @param registerUrl --> Add Client Device Register Url
     * @param username --> User name
     */
    public static void addClientDetail(Context context, String registerUrl, String username) {
        NetworkService mService = ApiUtils.getNetworkService(context);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("username", username);
            postParam.put("client", Client.getClient(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mService.addClientDetail(registerUrl, Utils.encrypt(postParam.toString())).enqueue(new Callback<ClientDetailResponse>() {
            @Override
            public void onResponse(Call<ClientDetailResponse> call, Response<ClientDetailResponse> response) {
                Log.d("Response",response.message());
            }

            @Override
            public void onFailure(Call<ClientDetailResponse> call, Throwable t) {
                Log.e("Error",String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * This method makes an api call to add client device detail to server with username, clientDeviceId and json detail obj.
     *
     * @param context  --> Application context
     * @param registerUrl --> Add Client Device Register Url
     * @param username --> User name
     * @param detail --> User detail With JSON format
     */
    public static void addClientDetail(Context context, String registerUrl, String username, JSONObject detail) {
        NetworkService mService = ApiUtils.getNetworkService(context);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("username", username);
            postParam.put("detail", detail);
            postParam.put("client", Client.getClient(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mService.addClientDetail(registerUrl, Utils.encrypt(postParam.toString())).enqueue(new Callback<ClientDetailResponse>() {
            @Override
            public void onResponse(Call<ClientDetailResponse> call, Response<ClientDetailResponse> response) {
                Log.d("Response",response.message());
            }

            @Override
            public void onFailure(Call<ClientDetailResponse> call, Throwable t) {
                Log.e("Error",String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * This method makes an api call to edit client device with username and clientDeviceId.
     *
     * @param context  --> Application context
     * @param registerUrl --> Edit Client Device Url
     * @param username --> User name
     */
    public static void editClientDetail(Context context, String registerUrl, String username) {
        NetworkService mService = ApiUtils.getNetworkService(context);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("username", username);
            postParam.put("client", Client.getClient(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mService.editClientDetail(registerUrl, Utils.encrypt(postParam.toString())).enqueue(new Callback<ClientDetailResponse>() {
            @Override
            public void onResponse(Call<ClientDetailResponse> call, Response<ClientDetailResponse> response) {
                Log.d("Response",response.message());
            }

            @Override
            public void onFailure(Call<ClientDetailResponse> call, Throwable t) {
                Log.e("Error",String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * This method makes an api call to edit client device detail with username, clientDeviceId and json detail obj.
     *
     * @param context  --> Application context
     * @param registerUrl --> Edit Client Device Url
     * @param username --> User name
     * @param detail --> User detail With JSON format
     */
    public static void editClientDetail(Context context, String registerUrl, String username, JSONObject detail) {
        NetworkService mService = ApiUtils.getNetworkService(context);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("username", username);
            postParam.put("detail", detail);
            postParam.put("client", Client.getClient(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mService.editClientDetail(registerUrl, Utils.encrypt(postParam.toString())).enqueue(new Callback<ClientDetailResponse>() {
            @Override
            public void onResponse(Call<ClientDetailResponse> call, Response<ClientDetailResponse> response) {
                Log.d("Response",response.message());
            }

            @Override
            public void onFailure(Call<ClientDetailResponse> call, Throwable t) {
                Log.e("Error",String.valueOf(t.getMessage()));
            }
        });
    }
}
