package com.galnetec.khorshid.network;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class KhorshidRetrofitClient {

    /**
     * One client for the whole process; LocationActivity limits its dispatcher.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient();

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(baseUrl))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * When the system property api.base.url is set, its scheme, host and port replace those of
     * the given URL; the given URL's path stays.
     */
    public static String baseUrl(String url) {
        String setting = System.getProperty("api.base.url");
        if (setting == null || setting.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(setting);
        return HttpUrl.get(url).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }
}
