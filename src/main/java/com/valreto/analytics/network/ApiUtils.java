/*
 * Builds the NetworkService used for all calls by asking AnalyticsRetrofitClient for a client at
 * BASE_URL with the given context.
 */
package com.valreto.analytics.network;

import android.content.Context;

public class ApiUtils {

    public static final String BASE_URL = "https://analytics.sdkvendor.example/";

    public static NetworkService getNetworkService(Context context) {
        return AnalyticsRetrofitClient.getClient(BASE_URL, context).create(NetworkService.class);
    }
}
