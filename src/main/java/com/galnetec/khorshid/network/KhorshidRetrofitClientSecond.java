/*
 * Builds a Retrofit client with a Gson converter, using the base URL that
 * KhorshidRetrofitClient.baseUrl returns for the given value. Each call builds a new instance.
 */
package com.galnetec.khorshid.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class KhorshidRetrofitClientSecond {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(KhorshidRetrofitClient.baseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
