/*
 * Builds a Retrofit client for the analytics calls. Its base URL goes through
 * KhorshidRetrofitClient.baseUrl, and Gson handles the JSON.
 */
package com.valreto.analytics.network;

import android.content.Context;

import com.galnetec.khorshid.network.KhorshidRetrofitClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AnalyticsRetrofitClient {

    public static Retrofit getClient(String baseUrl, Context context) {
        // Each call builds a new Retrofit instance.
        return new Retrofit.Builder()
                .baseUrl(KhorshidRetrofitClient.baseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
